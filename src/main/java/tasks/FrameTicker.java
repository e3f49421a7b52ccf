package tasks;

import app.compress.LoadingDialog;

/**
 * While the loading dialog animates, counts a tick, shows it on the label as trailing dots and
 * runs again after 150 ms.
 */
public final class FrameTicker implements Runnable {
    public final LoadingDialog dialog;
    public final int mode;

    public FrameTicker(LoadingDialog dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (!dialog.animating) {
            return;
        }
        dialog.tickCount++;
        dialog.label.setText("Compressing" + ".".repeat(dialog.tickCount % 4));
        dialog.handler.postDelayed(this, 150);
    }
}
