/*
 * Runnable that calls activity.compressImage with the byte limit, target width, height and unit.
 * An IllegalArgumentException posts UiUpdateTask id 9, the unsupported-dimensions toast, to the UI
 * thread; other exceptions are not caught here.
 */
package app.compress;

import com.photoreducer.bulkcompressor.MainActivity;

public final class CompressTask implements Runnable {
    public final MainActivity activity;
    public final long maxBytes;
    public final float width;
    public final float height;
    public final String unit;

    public CompressTask(MainActivity activity, long maxBytes, float width, float height, String unit){
        this.activity = activity;
        this.maxBytes = maxBytes;
        this.width = width;
        this.height = height;
        this.unit = unit;
    }

    @Override
    public final void run() {
        try {
            activity.compressImage(maxBytes, width, height, unit);
        } catch (IllegalArgumentException e) {
            activity.runOnUiThread(new UiUpdateTask(activity, 9));
        }
    }
}
