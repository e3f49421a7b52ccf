/*
 * Wraps AlertDialog.Builder: callers fill the public params object, then create copies every field
 * into the framework builder in one chain, so params must be complete before create is called.
 */
package builders;

import android.app.AlertDialog;
import android.content.Context;

import dialog.DialogParams;

/** Builds a framework AlertDialog from the params that the caller fills. */
public final class DialogBuilder {
    public final Context context;
    public final DialogParams params = new DialogParams();

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialog create() {
        // A null button text leaves that button off the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setCancelable(params.cancelable)
                .setPositiveButton(params.positiveText, params.positiveListener)
                .setNegativeButton(params.negativeText, params.negativeListener)
                .create();
    }
}
