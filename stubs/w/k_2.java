// Stand-in for ConstraintLayout's Optimizer: tests a feature bit of an optimisation level.
package w;

public final class k_2 {
    public static boolean c(int level, int feature) {
        return (level & feature) == feature;
    }
}
