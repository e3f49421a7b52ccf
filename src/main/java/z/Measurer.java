/*
 * Measures one child view for the constraint solver. Method b turns each axis's behaviour code and
 * size from the measure object into a MeasureSpec, measures the view, applies min/max limits and
 * the W ratio, and writes width, height and baseline back into measure.e, f and g. Fields f and g
 * serve as the parent width and height specs, and d and b+c as the padding, so they must be set
 * before b runs. Method a decides whether specs already stored on the widget let the last
 * measurement be reused.
 */
package z;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class Measurer {
    public final ConstraintLayout a;
    public final ConstraintLayout h;

    /**
     * g and f are passed to getChildMeasureSpec as the parent height and width specs.
     */
    public int g;
    public int f;
    public int e;
    public int c;
    public int d;
    public int b;

    public Measurer(ConstraintLayout layout, ConstraintLayout container) {
        // Only h is read in this class; b takes its layout flags from h.i.
        this.h = layout;
        this.a = container;
    }

    /**
     * Returns true when a new spec gives the same result as the old one. That holds for identical
     * specs, or for an EXACTLY spec whose size equals the size already reached under AT_MOST or
     * UNSPECIFIED. For example, old AT_MOST 500, measured 200, new EXACTLY 200 returns true; new
     * EXACTLY 250 returns false.
     */
    public static boolean a(int originalSpec, int targetSpec, int targetSize) {
        if (originalSpec == targetSpec) {
            return true;
        }
        int originMode = View.MeasureSpec.getMode(originalSpec);
        int targetMode = View.MeasureSpec.getMode(targetSpec);
        int targetSizeFromSpec = View.MeasureSpec.getSize(targetSpec);

        if (targetMode == View.MeasureSpec.EXACTLY &&
                (originMode == View.MeasureSpec.AT_MOST || originMode == View.MeasureSpec.UNSPECIFIED) &&
                targetSize == targetSizeFromSpec) {
            return true;
        }

        return false;
    }

    public final void b(w.e_2 child, x.b_2 measure) {
        // With a null child, measure is left untouched.
        if (child == null) {
            return;
        }

        // A g0 of 8, the value of View.GONE, gives zero width, height and baseline without
        // measuring.
        if (child.g0 == 8) {
            measure.e = 0;
            measure.f = 0;
            measure.g = 0;
            return;
        }
        // A child whose T is null returns here, leaving the measure outputs unchanged.
        if (child.T == null) {
            return;
        }

        ConstraintLayout layout = this.h;

        int horizontalBehavior = measure.a;
        int verticalBehavior = measure.b;
        int horizontalDimension = measure.c;
        int verticalDimension = measure.d;
        // Vertical padding is b plus c, while horizontal padding is d alone.
        int heightPadding = this.b + this.c;
        int widthPadding = this.d;
        int widgetWidth;
        int widgetHeight;
        View widgetView = child.f0;

        // The code from u.e_2.c picks the spec. Case 0 is EXACTLY at the given size, 1 is wrap
        // content, 3 is match parent, and any other value gives 0.
        switch (u.e_2.c(horizontalBehavior)) {
            case 0:
                widgetWidth = View.MeasureSpec.makeMeasureSpec(horizontalDimension, View.MeasureSpec.EXACTLY);
                break;
            case 1:
                widgetWidth = ViewGroup.getChildMeasureSpec(this.f, widthPadding, ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            case 2:
                widgetWidth = ViewGroup.getChildMeasureSpec(this.f, widthPadding, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Wrap content becomes EXACTLY at the widget's current width q() when j is 2, r is
                // not 1, the view's measured height already equals k(), or A() is true. This is
                // only checked when j is 1 or 2.
                boolean isDimensionsRatio = child.r == 1;
                boolean mustMeasureWidth = measure.j == 1 || measure.j == 2;
                if (mustMeasureWidth) {
                    boolean wrapContent = widgetView.getMeasuredHeight() == child.k();

                    if (measure.j == 2 || !isDimensionsRatio || (isDimensionsRatio && wrapContent) || child.A()){
                        widgetWidth = View.MeasureSpec.makeMeasureSpec(child.q(), View.MeasureSpec.EXACTLY);
                    }
                }

                break;
            case 3:
                widgetWidth = ViewGroup.getChildMeasureSpec(
                        this.f,
                        widthPadding + (child.I != null ? child.I.g : 0) + (child.K != null ? child.K.g : 0),
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                break;
            default:
                widgetWidth = 0;
        }
        switch (u.e_2.c(verticalBehavior)) {
            case 0:
                widgetHeight = View.MeasureSpec.makeMeasureSpec(verticalDimension, View.MeasureSpec.EXACTLY);
                break;
            case 1:
                widgetHeight = ViewGroup.getChildMeasureSpec(this.g, heightPadding, ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            case 2:
                widgetHeight = ViewGroup.getChildMeasureSpec(this.g, heightPadding, ViewGroup.LayoutParams.WRAP_CONTENT);

                // This mirrors the width case: k() replaces q(), s replaces r, and B() replaces
                // A().
                boolean isDimensionsRatio = child.s == 1;
                boolean mustMeasureWidth = measure.j == 1 || measure.j == 2;
                if (mustMeasureWidth) {
                    boolean wrapContent = widgetView.getMeasuredWidth() == child.q();

                    if (measure.j == 2 || !isDimensionsRatio || (isDimensionsRatio && wrapContent) || child.B()){
                        widgetHeight = View.MeasureSpec.makeMeasureSpec(child.k(), View.MeasureSpec.EXACTLY);
                    }
                }

                break;
            case 3:
                widgetHeight = ViewGroup.getChildMeasureSpec(
                        this.g,
                        heightPadding + (child.I != null ? child.J.g : 0) + (child.K != null ? child.L.g : 0),
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                break;
            default:
                widgetHeight = 0;
        }
        w.e_2 trueParent = (w.f_2) child.T;

        // Reuse the previous measurement when the view already matches the new specs.
        if (trueParent != null) {
            // Reuse needs flag 256 in h.i, a measured size equal to q() and k() and strictly below
            // the parent's, a matching baseline a0, z() false, and both new specs accepted by a
            // against the stored G and H. Any mismatch falls through to a real measure.
            boolean canReuse = w.k_2.c(layout.i, 256) && widgetView.getMeasuredWidth() == child.q() && widgetView.getMeasuredWidth() < trueParent.q() && widgetView.getMeasuredHeight() == child.k() && widgetView.getMeasuredHeight() < trueParent.k() && widgetView.getBaseline() == child.a0 && !child.z() && a(child.G, widgetWidth, child.q()) && a(child.H, widgetHeight, child.k());
            if (canReuse) {
                measure.e = child.q();
                measure.f = child.k();
                measure.g = child.a0;
                return;
            }
        }

        // These compare the raw behaviour codes, not the u.e_2.c result; a W above 0 enables the
        // ratio handling further down.
        boolean horizontalMatchConstraints = horizontalBehavior == 3;
        boolean verticalMatchConstraints = verticalBehavior == 3;
        boolean verticalDimensionBehaviorIsWrapContent = verticalBehavior == 4 || verticalBehavior == 1;
        boolean horizontalDimensionBehaviorIsWrapContent = horizontalBehavior == 4 || horizontalBehavior == 1;
        boolean horizontalDependentDimensionRatio = horizontalMatchConstraints && child.W > 0.0f;
        boolean verticalDependentDimensionRatio = verticalMatchConstraints && child.W > 0.0f;

        // With no view attached, measure keeps the values it came in with.
        if (widgetView != null) {
            e_2 layoutParams = (e_2) widgetView.getLayoutParams();
            boolean hasBaseline;
            int width;
            int height;
            int baseline;

            // When j is neither 1 nor 2 and both axes are code 3 with r and s at 0, the view is
            // not measured and all outputs are 0.
            if (measure.j != 1 && measure.j != 2 && horizontalMatchConstraints && child.r == 0 && verticalMatchConstraints && child.s == 0) {
                width = 0;
                height = 0;
                baseline = 0;
            } else {
                // A t_2 view with a w.h child is measured through its j method instead of
                // View.measure.
                if (widgetView instanceof t_2 && child instanceof w.h) {
                    ((t_2) widgetView).j((w.h) child, widgetWidth, widgetHeight);
                } else {
                    widgetView.measure(widgetWidth, widgetHeight);
                }
                // G and H store the specs just used, so the reuse check can compare against them
                // through a.
                child.G = widgetWidth;
                child.H = widgetHeight;
                child.g = false;
                int measuredWidth = widgetView.getMeasuredWidth();
                int measuredHeight = widgetView.getMeasuredHeight();
                baseline = widgetView.getBaseline();
                width = measuredWidth;
                // The minimum is applied before the maximum, so the maximum wins when they
                // conflict. For example, measured 80 with min 100 and max 90 gives 90.
                int minWidth = child.u_3;
                if (minWidth > 0) {
                    width = Math.max(minWidth, measuredWidth);
                }
                int maxWidth = child.v;
                if (maxWidth > 0) {
                    width = Math.min(maxWidth, width);
                }
                height = measuredHeight;
                int minHeight = child.x_3;
                if (minHeight > 0) {
                    height = Math.max(minHeight, measuredHeight);
                }
                int maxHeight = child.y;
                if (maxHeight > 0) {
                    height = Math.min(maxHeight, height);
                }
                // Unless flag 1 is set in h.i, the ratio derives one side. For example, height 200
                // with W 1.5 gives width 300. The other branch divides width by W.
                if (!w.k_2.c(layout.i, 1)) {
                    if (horizontalDependentDimensionRatio && verticalDimensionBehaviorIsWrapContent) {
                        width = (int)(height * child.W + 0.5f);
                    } else if (verticalDependentDimensionRatio && horizontalDimensionBehaviorIsWrapContent) {
                        height = (int)(width / child.W + 0.5f);
                    }
                }
                // If clamping or the ratio changed a size, only that axis is re-specced EXACTLY.
                // The view is then measured again and its new results taken.
                if (measuredWidth != width || measuredHeight != height) {
                    if (measuredWidth != width) {
                        widgetWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                    }
                    if (measuredHeight != height) {
                        widgetHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
                    }
                    widgetView.measure(widgetWidth, widgetHeight);
                    child.G = widgetWidth;
                    child.H = widgetHeight;
                    child.g = false;
                    width = widgetView.getMeasuredWidth();
                    height = widgetView.getMeasuredHeight();
                    baseline = widgetView.getBaseline();
                }
            }
            // A baseline of -1 means none.
            hasBaseline = baseline != -1;
            // i marks that the result differs from the requested c or d. It is also set further
            // down when the baseline changed.
            measure.i = (width != measure.c) || (height != measure.d);
            // c0 on the layout params forces hasBaseline true even when baseline is -1.
            if (layoutParams.c0) {
                hasBaseline = true;
            }
            if (hasBaseline && baseline != -1 && child.a0 != baseline) {
                measure.i = true;
            }
            measure.e = width;
            measure.f = height;
            measure.h = hasBaseline;
            measure.g = baseline;
        }
    }
}
