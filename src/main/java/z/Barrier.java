/*
 * Holds a barrier's settings: the type set by setType in h, and a w.a_2 in j that holds the margin
 * in u0 and the gone-widget flag in t0. Method h resolves types 5 and 6 by text direction into 0
 * or 1. It keeps the result in i and copies it to the widget's s0.
 */
package z;

import android.content.Context;
import android.util.DisplayMetrics;

public final class Barrier extends c_2 {
    public w.a_2 j;
    public int h;
    public int i;

    public Barrier(Context context) {
        super(context);
        // j is created here, so the margin and allows-gone accessors work before any layout pass.
        this.j = new w.a_2();
    }

    @Override
    public final void h(w.e_2 widget, boolean isRtl) {
        // Types 5 and 6 depend on direction. In LTR, 5 becomes 0 and 6 becomes 1; in RTL they
        // swap. For example, type 5 with isRtl true stores 1. Other types pass through unchanged.
        int type = this.h;
        // i holds the resolved value while h keeps the raw type, so a later call with another
        // direction resolves again from the original.
        this.i = type;
        if (isRtl) {
            if (type == 5) {
                this.i = 1;
            } else if (type == 6) {
                this.i = 0;
            }
        } else {
            if (type == 5) {
                this.i = 0;
            } else if (type == 6) {
                this.i = 1;
            }
        }
        // Only a w.a_2 gets the resolved value in s0; other widgets are left as they are.
        if (widget instanceof w.a_2) {
            ((w.a_2)widget).s0 = this.i;
        }
    }

    public void setAllowsGoneWidget(boolean allowed) {
        this.j.t0 = allowed;
    }

    public boolean getAllowsGoneWidget() {
        return this.j.t0;
    }

    public int getType() {
        return this.h;
    }

    public int getMargin() {
        return this.j.u0;
    }

    public void setMargin(int margin) {
        this.j.u0 = margin;
    }

    /**
     * Only h changes here; i and the widget's s0 update on the next call to method h.
     */
    public void setType(int type) {
        this.h = type;
    }

    public void setDpMargin(int margin) {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // Converts dp to pixels, rounding to nearest. For example, 5 dp at density 1.5 gives 7.5 +
        // 0.5 = 8.0, which becomes 8.
        this.j.u0 = (int)(margin * displayMetrics.density + 0.5f);
    }
}
