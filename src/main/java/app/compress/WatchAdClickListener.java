package app.compress;

import android.content.DialogInterface;
import android.widget.Toast;

import com.photoreducer.bulkcompressor.MainActivity;

/**
 * The unlock dialog's "Watch Ad" button: shows the loaded rewarded ad, whose reward starts the
 * compression. With none loaded it asks for one and tells the user to try again.
 */
public final class WatchAdClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int mode;

    public WatchAdClickListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (activity.rewardedAd != null) {
            activity.rewardedAd.show(activity, new MultiCallback(activity, 3));
        } else {
            Toast.makeText(activity, "Ad is not ready yet. Please try again.", Toast.LENGTH_SHORT).show();
            activity.loadRewardedAd();
        }
    }
}
