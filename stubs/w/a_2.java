// Stand-in for ConstraintLayout's Barrier widget: s0 side, t0 allows gone widgets, u0 margin.
package w;

public class a_2 extends e_2 {
    public int s0;
    public boolean t0;
    public int u0;
}
