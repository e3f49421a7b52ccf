/*
 * Dialog button listener that only dismisses the dialog, whichever button index i was pressed.
 */
package app.compress;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
