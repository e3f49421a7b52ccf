// Stand-in for ConstraintLayout's ConstraintHelper: a view that updates its widget before layout.
package z;

import android.content.Context;
import android.view.View;

public abstract class c_2 extends View {
    public c_2(Context context) {
        super(context);
    }

    public abstract void h(w.e_2 widget, boolean isRtl);
}
