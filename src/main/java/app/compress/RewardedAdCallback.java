/*
 * Records the outcome of a rewarded ad load on the activity. Success stores the ad. Failure clears
 * it and calls handleRewardedAdFailure. Both paths clear isRewardedAdLoading first.
 */
package app.compress;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.photoreducer.bulkcompressor.MainActivity;

public final class RewardedAdCallback extends RewardedAdLoadCallback {

    public final MainActivity activity;

    public RewardedAdCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        activity.isRewardedAdLoading = false;
        activity.rewardedAd = null;
        Log.e("AdMob", "Rewarded ad failed: " + error.getMessage());
        // This is called after both fields are reset, so the handler sees rewardedAd as null and
        // loading as false.
        activity.handleRewardedAdFailure();
    }

    @Override
    public final void onAdLoaded(RewardedAd rewardedAd) {
        activity.isRewardedAdLoading = false;
        activity.rewardedAd = rewardedAd;
        Log.d("AdMob", "Rewarded ad loaded successfully.");
    }
}
