// Stand-in for ConstraintLayout.LayoutParams: c0 asks that a view's baseline always be kept.
package z;

import android.view.ViewGroup;

public class e_2 extends ViewGroup.LayoutParams {
    public boolean c0;

    public e_2(int width, int height) {
        super(width, height);
    }
}
