/*
 * A full-screen loading dialog that cannot be cancelled. Its label is driven by two things: a
 * ValueAnimator cycling through three colours via ColorUpdateListener, and a FrameTicker posted on
 * a Handler 150 ms after showing. show and hide check the dialog's showing state, so repeated
 * calls do nothing. hide cancels the animator and clears every pending message on the handler.
 */
package app.compress;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.photoreducer.bulkcompressor.MainActivity;
import com.photoreducer.bulkcompressor.R;

import tasks.FrameTicker;
import listeners.ColorUpdateListener;

/** @noinspection ALL*/
public final class LoadingDialog {
    public final Dialog dialog;
    public final Handler handler;
    public final ValueAnimator colorAnimator;
    public final TextView label;

    /**
     * animating stops a second FrameTicker from being posted, and show resets tickCount to 0
     * before posting the first one.
     */
    public boolean animating = false;
    public int tickCount = 0;

    public LoadingDialog(MainActivity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        label = dialog.findViewById(R.id.loadingText);
        // new Handler() binds to the constructing thread's looper, so this must be built on a
        // looper thread, normally the main one.
        handler = new Handler();

        // Animate color between three values
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), 0xFF9C27B0, 0xFF00C853, 0xFFFFAB00);
        colorAnimator.setDuration(3000);
        colorAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // With infinite repeats in REVERSE, the colour runs through the three values in 3 s and
        // back again, without end.
        colorAnimator.setRepeatMode(ValueAnimator.REVERSE);
        colorAnimator.addUpdateListener(new ColorUpdateListener(this, 1));

        // Back press and outside touches are ignored, so the user cannot close it; it closes
        // through hide.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
            if (!animating) {
                animating = true;

                tickCount = 0;
                handler.postDelayed(new FrameTicker(this, 15), 150);
            }
            if (!colorAnimator.isStarted()) {
                colorAnimator.start();
            }
        }
    }

    public void hide() {
        if (dialog.isShowing()) {
            dialog.dismiss();
            if (colorAnimator.isRunning()) {
                colorAnimator.cancel();
            }
            // Passing null removes every pending callback and message on this handler, including
            // the queued FrameTicker.
            handler.removeCallbacksAndMessages(null);
            // Reset so the next show posts a fresh ticker.
            animating = false;
        }
    }
}
