package app.compress;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.photoreducer.bulkcompressor.MainActivity;

/**
 * One listener class for banner and native preloads. Modes 0 and 1 track native slots 1 and 2;
 * mode 2 is the banner.
 */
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
        switch(mode){
            case 2: onLoaded_2_0(); break;
            // For modes other than 2, a successful load changes no state here.
            default: super.onAdLoaded();
        }

    }
    private void onLoaded_2_0() {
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
            case 0: onLoaded_0_0(loadAdError); break;
            case 1: onLoaded_0_1(loadAdError); break;
            // Mode 2 and any other unlisted mode land here. The placeholder is hidden on failure
            // so the empty slot does not stay visible.
            default: onLoaded_3_0(loadAdError);
        }

    }
    private void onLoaded_3_0(LoadAdError loadAdError) {
        if (activity.bannerPlaceholder != null) {
            activity.bannerPlaceholder.setVisibility(View.GONE);
        }
        Log.e("AdMob", "Ad failed to load: " + loadAdError.getMessage());
    }
    private void onLoaded_0_0(LoadAdError loadAdError) {
        // Clearing the flag keeps slot 1 out of the rotation in UiUpdateTask until it loads again.
        activity.nativeAd1Loaded = false;
        Log.e("AD_LOAD", "Failed to preload Ad 1: " + loadAdError.getMessage());
    }
    private void onLoaded_0_1(LoadAdError loadAdError) {
        activity.nativeAd2Loaded = false;
        Log.e("AD_LOAD", "Failed to preload Ad 2: " + loadAdError.getMessage());
    }

}
