// Stand-in for ConstraintLayout's ConstraintAnchor: a side of a widget with its margin g.
package w;

public class d_2 {
    public int g;
}
