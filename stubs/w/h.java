// Stand-in for ConstraintLayout's VirtualLayout widget.
package w;

public class h extends e_2 {
}
