/*
 * Carries out one UI action on the activity, picked by taskId, and is posted to the UI thread with
 * runOnUiThread, as CompressTask and AdInitListener do. Ids 0 to 7 and 9 show a toast. Id 12 shows
 * a toast and also hides the progress view and the result layout. Id 10 shows the loading dialog,
 * id 11 fills in the compression result and rotates the native ads, and id 8 starts the Mobile Ads
 * SDK. Any other id, such as the 13 that AdInitListener posts, loads the ads.
 */
package app.compress;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.photoreducer.bulkcompressor.MainActivity;
import com.photoreducer.bulkcompressor.R;

public final class UiUpdateTask implements Runnable {
    public final int taskId;
    public final MainActivity activity;

    public UiUpdateTask(MainActivity activity, int taskId) {
        this.taskId = taskId;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0: showNoValidImageToShare(); break;
            case 1: showNoImagesFound(); break;
            case 2: showMissingDirectory(); break;
            case 3: showMissingDimensions(); break;
            case 4: showNonPositiveDimensions(); break;
            case 5: showInvalidDimensions(); break;
            case 6: showInvalidTargetSize(); break;
            case 7: showUnexpectedError(); break;
            case 8: initializeAds(); break;
            case 9: showUnsupportedDimensions(); break;
            case 10: showLoadingDialog(); break;
            case 11: showCompressionResult(); break;
            case 12: showCompressionFailed(); break;
            default: loadAdsAfterInitialization();
        }
    }
    private void initializeAds() {
        // AdInitListener receives the completion and posts id 13 back here. Task 8 therefore
        // starts a chain that ends in loadAdsAfterInitialization.
        MobileAds.initialize(activity, new AdInitListener(activity));
    }
    private void showNoValidImageToShare() {
        Toast.makeText(activity, "No valid image to share", Toast.LENGTH_SHORT).show();
    }
    private void showNoImagesFound() {
        Toast.makeText(activity, "No images found in the directory.", Toast.LENGTH_SHORT).show();
    }
    private void showMissingDirectory() {
        Toast.makeText(activity, "Directory does not exist or is invalid.", Toast.LENGTH_SHORT).show();
    }
    private void showMissingDimensions() {
        Toast.makeText(activity, "Please enter both width and height", Toast.LENGTH_SHORT).show();
    }
    private void showNonPositiveDimensions() {
        Toast.makeText(activity, "Width and height must be positive values", Toast.LENGTH_SHORT).show();
    }
    private void showInvalidDimensions() {
        Toast.makeText(activity, "Invalid width or height format", Toast.LENGTH_SHORT).show();
    }
    private void showInvalidTargetSize() {
        Toast.makeText(activity, "Invalid target size input", Toast.LENGTH_SHORT).show();
    }
    private void showUnexpectedError() {
        Toast.makeText(activity, "An unexpected error occurred", Toast.LENGTH_SHORT).show();
    }

    private void showUnsupportedDimensions() {
        Toast.makeText(activity, "Invalid width or height or unsupported unit", Toast.LENGTH_SHORT).show();
    }
    private void showLoadingDialog() {
        // Unlike hideLoadingDialog there is no null check here, so activity.loadingDialog must be
        // set before id 10 is posted.
        activity.loadingDialog.show();
    }
    private void showCompressionResult() {
        if (activity.compressedFile != null) {
            long sizeBytes = activity.compressedFile.length();
            if (activity.fileSizeText != null) {
                // KB and MB use powers of 1000. For example, a 250,000-byte file passes 250.0 and
                // 0.25 to the kb_mb format, and the result fills the filesizeinfo string.
                activity.fileSizeText.setText(activity.getString(R.string.filesizeinfo, String.format(activity.getString(R.string.kb_mb),
                        sizeBytes / 1000f, sizeBytes / 1000000f)));
            }
            // The labels, preview and native ad are updated only when all three views exist.
            // Otherwise only the size text, progress view and dialog change.
            if (activity.beforeLabel != null && activity.afterLabel != null && activity.compressedImageView != null) {
                activity.beforeLabel.setText("Before");
                activity.afterLabel.setText("After");
                ((ScrollView) activity.findViewById(R.id.previewScroll)).setVisibility(View.VISIBLE);
                FrameLayout adContainer = activity.findViewById(R.id.adView_);
                // The container is emptied first, so it holds at most the one ad added below.
                adContainer.removeAllViews();
                // The slots alternate through nativeAd1Shown. Ad 1 shows when it is loaded and was
                // not the last shown; ad 2 shows when it is loaded and ad 1 was last. For example,
                // run one shows ad 1 and sets the flag, run two shows ad 2 and clears it, and run
                // three shows ad 1 again. The shown slot is marked unloaded and reloaded at once
                // for a later result.
                if (activity.nativeAd1Loaded && !activity.nativeAd1Shown) {
                    // Ad slot 1 is ready
                    NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                            .inflate(R.layout.ad_unified, null);
                    MainActivity.populateNativeAdView(activity.nativeAd1, adView);
                    adContainer.addView(adView);
                    activity.nativeAd1Shown = true;
                    activity.nativeAd1Loaded = false;
                    activity.loadNativeAd1();
                    Log.d("AD_LOAD", "Native Ad 1 shown.");
                } else if (activity.nativeAd2Loaded && activity.nativeAd1Shown) {
                    // Ad slot 2 is ready
                    NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                            .inflate(R.layout.ad_unified, null);
                    MainActivity.populateNativeAdView(activity.nativeAd2, adView);
                    adContainer.addView(adView);
                    activity.nativeAd1Shown = false;
                    activity.nativeAd2Loaded = false;
                    activity.loadNativeAd2();
                    Log.d("AD_LOAD", "Native Ad 2 shown.");
                } else {
                    // None ready, reload both
                    Log.w("AD_LOAD", "No preloaded ad ready, preloading both...");
                    activity.loadNativeAd1();
                    activity.loadNativeAd2();
                }
                Toast.makeText(activity, "Image compressed successfully",
                        Toast.LENGTH_SHORT).show();
                ((TextView) activity.findViewById(R.id.txtInfo)).setVisibility(View.GONE);
            }
        }
        // The progress view and loading dialog are cleared even when compressedFile is null, so id
        // 11 ends the busy state whether or not there is a result.
        if (activity.progressView != null) {activity.progressView.setVisibility(View.GONE);}
        hideLoadingDialog();
    }
    private void showCompressionFailed() {
        Toast.makeText(activity, "Failed to compress image", Toast.LENGTH_SHORT).show();
        if (activity.progressView != null) activity.progressView.setVisibility(View.GONE);
        hideLoadingDialog();
        // resultLayout has no null check, unlike progressView, so it must be set before id 12
        // runs.
        activity.resultLayout.setVisibility(View.GONE);
    }
    private void hideLoadingDialog() {
        if (activity.loadingDialog != null && activity.loadingDialog.dialog.isShowing()) {
            activity.loadingDialog.hide();
        }
    }
    private void loadAdsAfterInitialization() {
        Log.d("MainActivity", "Google Mobile Ads SDK Initialized");
        // The banner is requested even when adsRemoved is set. Only the interstitial, the native
        // ads and loadRemainingAds are gated.
        activity.loadBannerAd();
        if (!activity.adsRemoved) {
            activity.loadInterstitialAd();
            activity.loadNativeAd1();
            activity.loadNativeAd2();
            activity.loadRemainingAds();
        }
    }
}
