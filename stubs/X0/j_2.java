// Stand-in for Glide's disk-cache strategy: only the constant callers pass (no cache exists here).
package X0;

public final class j_2 {
    public static final j_2 b = new j_2();
}
