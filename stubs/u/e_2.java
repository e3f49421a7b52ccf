// Stand-in for the generated enum-switch helper: dimension behaviour 1..4 to its ordinal 0..3.
package u;

public final class e_2 {
    public static int c(int behaviour) {
        return behaviour - 1;
    }
}
