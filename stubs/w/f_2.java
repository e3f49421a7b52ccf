// Stand-in for ConstraintLayout's ConstraintWidgetContainer: the parent widget.
package w;

public class f_2 extends e_2 {
}
