/*
 * AdListener shared by three ad slots, told apart by mode: 0 and 1 are the two preloaded native
 * ads, and 2 is the banner. For the banner, a load swaps the placeholder for bannerAdView, and a
 * failure hides the placeholder and logs. For a native slot, a failure clears that slot's loaded
 * flag, which UiUpdateTask checks before showing the ad.
 */
package app.compress;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.photoreducer.bulkcompressor.MainActivity;

public final class BannerAdListener extends AdListener {
    public final int mode;
    public final MainActivity activity;
    public BannerAdListener(MainActivity activity, int mode){
        super();
        this.mode = mode;
        this.activity = activity;
    }
    @Override
    public void onAdLoaded() {
        // Only mode 2 reacts to a load. The native slots go to super, and their loaded flags are
        // not set here.
        switch(mode){
            case 2: showBanner(); break;
            default: super.onAdLoaded();
        }

    }
    private void showBanner() {
        if (activity.bannerPlaceholder != null) {
            activity.bannerPlaceholder.setVisibility(View.GONE);
        }
        if (activity.bannerAdView != null) {
            activity.bannerAdView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        switch(mode){
            case 0: onNativeAd1Failed(loadAdError); break;
            case 1: onNativeAd2Failed(loadAdError); break;
            // Any mode other than 0 or 1 is treated as the banner on failure.
            default: onBannerFailed(loadAdError);
        }

    }
    private void onBannerFailed(LoadAdError loadAdError) {
        if (activity.bannerPlaceholder != null) {
            activity.bannerPlaceholder.setVisibility(View.GONE);
        }
        Log.e("AdMob", "Ad failed to load: " + loadAdError.getMessage());
    }
    private void onNativeAd1Failed(LoadAdError loadAdError) {
        activity.nativeAd1Loaded = false;
        Log.e("AD_LOAD", "Failed to preload Ad 1: " + loadAdError.getMessage());
    }
    private void onNativeAd2Failed(LoadAdError loadAdError) {
        activity.nativeAd2Loaded = false;
        Log.e("AD_LOAD", "Failed to preload Ad 2: " + loadAdError.getMessage());
    }

}
