/*
 * Drives the LoadingDialog label's colour from a ValueAnimator: on each frame, the animator's
 * current value becomes the text colour.
 */
package listeners;

import android.animation.ValueAnimator;

import app.compress.LoadingDialog;

/** Sets the loading label's text colour to the animated value. */
public final class ColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final LoadingDialog dialog;
    public final int mode;

    public ColorUpdateListener(LoadingDialog dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values; any other type makes this cast throw.
        dialog.label.setTextColor((Integer) animation.getAnimatedValue());
    }
}
