/*
 * Writes the result of an interstitial ad load into the activity's interstitialAd field and clears
 * isInterstitialAdLoading, so a new load can be started. On success it also attaches a full-screen
 * content callback to the stored ad.
 */
package app.compress;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.photoreducer.bulkcompressor.MainActivity;

public final class InterstitialAdLoadListener extends InterstitialAdLoadCallback {

    public final MainActivity activity;

    public InterstitialAdLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        activity.interstitialAd = null;
        // The flag is cleared on both paths, so the activity never stays marked as loading after a
        // result arrives.
        activity.isInterstitialAdLoading = false;
        Log.e("AdMob", "Interstitial ad failed to load: " + error.getMessage());
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        activity.interstitialAd = interstitialAd;
        activity.isInterstitialAdLoading = false;
        Log.d("AdMob", "Interstitial ad loaded.");
        // The ad is read back from the activity field. Right after the assignment this is the
        // argument itself, so the else branch only runs if a null ad was passed in.
        InterstitialAd currentAd = activity.interstitialAd;
        if (currentAd != null) {
            currentAd.setFullScreenContentCallback(new InterstitialAdCallback(activity, 0));
        } else {
            Log.w("AdMob", "InterstitialAd is null in setupAdCallbacks.");
        }
    }
}
