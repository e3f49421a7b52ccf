// Stand-in for ConstraintLayout's shared measurer type (ConstraintLayout.p).
package z;

public class s_2 {
}
