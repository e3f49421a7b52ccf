/*
 * Tests two constraint pieces directly, without a full layout pass: Barrier's type and margin
 * handling, and Measurer's sizing of one child. The measuring test wires the child to a 1000x800
 * parent and to a View that wraps to 120x60 and counts its onMeasure calls. That lets it check
 * both the size returned and whether the view was measured at all. The hdpi qualifier sets the
 * display density to 1.5.
 */
package z;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class ConstraintPiecesTest {
    /**
     * Compared before and after a call to tell a reused measurement from a fresh one.
     */
    private int measures;
    // Wraps to 120x60, like a view with fixed content.
    private final View view = new View(RuntimeEnvironment.getApplication()) {
        @Override
        protected void onMeasure(int w, int h) {
            measures++;
            // resolveSize keeps 120x60 under UNSPECIFIED, caps it at the limit under AT_MOST, and
            // takes the spec's size under EXACTLY.
            setMeasuredDimension(resolveSize(120, w), resolveSize(60, h));
        }
    };
    private final ConstraintLayout layout = new ConstraintLayout(RuntimeEnvironment.getApplication());
    private final Measurer measurer = new Measurer(layout, layout);
    private final w.e_2 child = new w.e_2();

    private x.b_2 measure(int a, int b, int c, int d) {
        x.b_2 m = new x.b_2();
        m.a = a;
        m.b = b;
        m.c = c;
        m.d = d;
        measurer.b(child, m);
        return m;
    }

    private void assertSize(int w, int h, x.b_2 m) {
        assertEquals(w + "x" + h, m.e + "x" + m.f);
    }

    @Test
    public void barrierHelperResolvesTypeAndSetsItsWidget() {
        Barrier helper = new Barrier(RuntimeEnvironment.getApplication());
        // Each row is {type, h's boolean argument, expected s0}. Type 5 stays 0 with false and
        // becomes 1 with true, type 6 does the reverse, and type 2 stays 2.
        int[][] cases = {{5, 0, 0}, {5, 1, 1}, {6, 0, 1}, {6, 1, 0}, {2, 1, 2}};
        for (int[] c : cases) {
            helper.setType(c[0]);
            helper.h(helper.j, c[1] == 1);
            assertEquals(c[2], helper.j.s0);
        }
        helper.setAllowsGoneWidget(true);
        helper.setMargin(7);
        assertTrue(helper.j.t0);
        assertEquals(7, helper.j.u0);
        // 3 dp at density 1.5 is 4.5 px, and getMargin reports 5, so the conversion rounds the
        // half up rather than truncating.
        helper.setDpMargin(3); // 4.5 px at hdpi
        assertEquals(5, helper.getMargin());
    }

    @Test
    public void measuresEachBehaviourAndSkipsGoneChild() {
        w.f_2 parent = new w.f_2();
        parent.width = 1000;
        parent.height = 800;
        child.T = parent;
        child.f0 = view;
        view.setLayoutParams(new e_2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        measurer.f = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        measurer.g = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
        child.I.g = 10;
        child.K.g = 20;
        child.J.g = 30;
        child.L.g = 40;

        // Code 1 keeps the given 200x100, code 2 gives the view's wrapped 120x60, code 4 fills the
        // parent less those values, and code 3 on both axes gives 0x0.
        x.b_2 m = measure(1, 1, 200, 100);
        assertSize(200, 100, m);
        assertFalse(m.i);
        assertEquals(-1, m.g);
        m = measure(2, 2, 0, 0);
        assertSize(120, 60, m);
        assertTrue(m.i);
        assertSize(970, 730, measure(4, 4, 0, 0));
        // Code 3 on width with the height fixed at 100 takes the wrapped width, 120.
        assertSize(120, 100, measure(3, 1, 0, 100));
        assertSize(0, 0, measure(3, 3, 0, 0));

        // Reuse: the view already holds 120x60 under AT_MOST specs, now asked EXACTLY 120x60.
        measure(2, 2, 0, 0);
        child.width = 120;
        child.height = 60;
        child.a0 = -1;
        // At level 256 the matching 120x60 is reused without calling onMeasure, while at level 0
        // the same request measures the view again.
        layout.i = 256;
        int before = measures;
        assertSize(120, 60, measure(1, 1, 120, 60));
        assertEquals(before, measures);
        layout.i = 0;
        measure(1, 1, 120, 60);
        assertEquals(before + 1, measures);

        // Minimum and maximum, each side.
        child.u_3 = 150;
        child.y = 40;
        // The wrapped 120x60 becomes 150x40 here, and 100x90 with v and x_3 below, so each value
        // raises or caps exactly one side.
        assertSize(150, 40, measure(2, 2, 0, 0));
        child.u_3 = 0;
        child.y = 0;
        child.v = 100;
        child.x_3 = 90;
        assertSize(100, 90, measure(2, 2, 0, 0));
        child.v = 0;
        child.x_3 = 0;

        // Ratio W = width / height, rounded; bit 1 of the level turns it off.
        child.W = 1.5f;
        // With W = 1.5, height 75 gives width 75 × 1.5 = 112.5, which becomes 113. Width 200 gives
        // height 200 / 1.5 ≈ 133.3, which becomes 133.
        assertSize(113, 75, measure(3, 1, 0, 75));
        assertSize(200, 133, measure(1, 3, 200, 0));
        layout.i = 1;
        // At level 1 the ratio no longer applies, so the width falls back to the wrapped 120.
        assertSize(120, 75, measure(3, 1, 0, 75));

        // 8 is View.GONE's value. The child is then sized 0x0, m.g becomes 0, and the view is not
        // measured.
        child.g0 = 8;
        before = measures;
        m = measure(1, 1, 200, 100);
        assertSize(0, 0, m);
        assertEquals(0, m.g);
        assertEquals(before, measures);
    }
}
