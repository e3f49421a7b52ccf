// Stand-in for ConstraintLayout's BasicMeasure.Measure: behaviours a, b and sizes c, d in; e, f, g, h, i out; j strategy.
package x;

public class b_2 {
    public int a, b, c, d, e, f, g, j;
    public boolean h, i;
}
