/*
 * Runnable that re-enables the given TextView. Both mode branches call setEnabled(true), so every
 * mode gives the same result.
 */
package app.compress;

import android.widget.TextView;

public final class EnableViewTask implements Runnable {
    public final int mode;
    public final TextView view;

    public EnableViewTask(TextView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void run() {

        switch (mode){
            case 0: enableView(); break;
            default: enableCompressButton();
        }
    }

    private void enableView() {
        view.setEnabled(true);
    }
    private void enableCompressButton() {
        view.setEnabled(true);
    }
}
