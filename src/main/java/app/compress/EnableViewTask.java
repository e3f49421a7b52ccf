package app.compress;

import android.widget.TextView;

/**
 * Re-enables the given view when run; both modes do the same thing.
 */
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
            case 0: onValidationError_01(); break;
            default: onValidationError_02();
        }
    }

    private void onValidationError_01() {
        view.setEnabled(true);
    }
    private void onValidationError_02() {
        view.setEnabled(true);
    }
}
