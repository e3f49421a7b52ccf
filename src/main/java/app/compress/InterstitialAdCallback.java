/*
 * FullScreenContentCallback for an interstitial ad. Mode 0 handles a plain showing; any other mode
 * handles an ad shown before a save, whose flow must continue once the ad is gone. Every event
 * clears activity.interstitialAd, so the same ad object is never shown twice. In mode 0 a new ad
 * is loaded unless adsRemoved is set. In the other mode, dismissal or failure reloads, calls
 * resumeAfterInterstitial and hides the loading dialog if it is showing.
 */
package app.compress;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.photoreducer.bulkcompressor.MainActivity;

public final class InterstitialAdCallback extends FullScreenContentCallback {
    public final int mode;
    public final MainActivity activity;
    public InterstitialAdCallback(MainActivity activity, int mode){
        this.mode = mode;
        this.activity = activity;
    }
    @Override public final void onAdShowedFullScreenContent() {
        switch(mode){
            case 0: onShown(); break;
            default: onShownBeforeSave();
        }
    }
    private void onShown() {
        // Called when fullscreen content is shown.
        Log.d("AdMob", "Interstitial Ad is showing.");
        activity.interstitialAd = null;
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        switch(mode){
            case 0: onShowFailed(adError); break;
            default: onShowFailedBeforeSave(adError);
        }
    }
    /**
     * Showing does not resume the save here. That waits for dismissal or failure, so the paused
     * flow continues only after the ad has left the screen.
     */
    private void onShownBeforeSave() {
        activity.interstitialAd = null;
    }
    private void onShowFailedBeforeSave(AdError adError) {
        // Called when fullscreen content failed to show.
        Log.e("AdInfo", "Interstitial Ad failed to show: " + adError.getMessage());
        activity.interstitialAd = null;
        // The reload comes first, then resumeAfterInterstitial, and the dialog is hidden last.
        // This path does not check adsRemoved.
        activity.loadInterstitialAd(); // Reload a new ad for next use.
        activity.resumeAfterInterstitial();
        LoadingDialog loadingDialog = activity.loadingDialog;
        if (loadingDialog != null && loadingDialog.dialog.isShowing()) {
            loadingDialog.hide(); // Hide loading dialog
        }
    }
    private void onShowFailed(AdError adError) {
        Log.e("AdMob", "Interstitial Ad failed to show: " + adError.getMessage());
        activity.interstitialAd = null;
        if (!activity.adsRemoved) activity.loadInterstitialAd();
    }
    @Override
    public final void onAdDismissedFullScreenContent() {
        switch(mode){
            case 0: onDismissed(); break;
            default: onDismissedBeforeSave();
        }
    }
    private void onDismissedBeforeSave() {
        // Called when fullscreen content is dismissed.
        activity.interstitialAd = null;
        activity.loadInterstitialAd(); // Reload a new ad for next use.
        activity.resumeAfterInterstitial();
        LoadingDialog loadingDialog = activity.loadingDialog;
        if (loadingDialog != null && loadingDialog.dialog.isShowing()) {
            loadingDialog.hide(); // Hide loading dialog
        }
    }
    private void onDismissed() {
        // Called when fullscreen content is dismissed.
        Log.d("AdMob", "Interstitial Ad was dismissed.");
        activity.interstitialAd = null;
        if (!activity.adsRemoved) activity.loadInterstitialAd();
    }
}
