// Stand-in for ConstraintLayout's VirtualLayout view: measures itself for its helper widget.
package z;

import android.content.Context;
import android.view.View;

public abstract class t_2 extends View {
    public t_2(Context context) {
        super(context);
    }

    public abstract void j(w.h widget, int widthSpec, int heightSpec);
}
