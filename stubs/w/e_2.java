// Stand-in for ConstraintLayout's ConstraintWidget: the state z.Measurer reads and writes while measuring.
package w;

import android.view.View;

public class e_2 {
    public int g0; // visibility
    public e_2 T; // parent
    public View f0;
    public int r, s; // match-constraint default per axis
    public int width, height;
    public boolean resolvedX, resolvedY, measureRequested;
    public final d_2 I = new d_2(), J = new d_2(), K = new d_2(), L = new d_2(); // left, top, right, bottom
    public int G, H; // last width and height specs
    public boolean g;
    public int u_3, v, x_3, y; // min/max width, min/max height
    public float W; // dimension ratio
    public int a0; // baseline

    public int q() {
        return width;
    }

    public int k() {
        return height;
    }

    public boolean A() {
        return resolvedX;
    }

    public boolean B() {
        return resolvedY;
    }

    public boolean z() {
        return measureRequested;
    }
}
