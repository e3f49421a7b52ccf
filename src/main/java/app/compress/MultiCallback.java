/*
 * Serves as one callback object for several MainActivity events, with the kind value fixed at
 * construction choosing the behavior inside handleResult, handleConsentResult and
 * onNativeAdLoaded. It handles image-pick results and permission results, consent outcomes that
 * start or reload ads, preloaded native ads for two slots, update-check results, and earned
 * rewards. Every branch works by reading and writing MainActivity fields, such as the selected
 * image, ad objects and load flags, and by calling its methods. onSuccess and onUserEarnedReward
 * ignore kind.
 */
package app.compress;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.ump.FormError;
import com.photoreducer.bulkcompressor.MainActivity;
import compat.ContextHelper;
import results.ResultCallback;
import results.ResultData;
import updates.UpdateInfo;
import updates.UpdateManager;
import updates.UpdateOptions;

import java.util.Map;

public final class MultiCallback implements NativeAd.OnNativeAdLoadedListener, ResultCallback, OnSuccessListener, OnUserEarnedRewardListener {
    /**
     * Selects the branch in each switch: 2 means image result in handleResult, 0 means first
     * consent in handleConsentResult, 1 means native slot 2 in onNativeAdLoaded; other values take
     * each default branch.
     */
    public final int kind;
    public final MainActivity activity;

    public MultiCallback(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public void handleResult(Object obj) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 2:
                ResultData activityResult = (ResultData) obj;
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    Intent intent = activityResult.intent;
                    if (intent != null) {
                        Uri data = intent.getData();
                        if (data != null) {
                            // The URI is stored before the permission check, so it stays set even
                            // when loading is then refused.
                            mainActivity.selectedImageUri = data;
                            try {
                                // From API 33 the image is loaded without checking
                                // READ_EXTERNAL_STORAGE; below that the permission must already be
                                // granted. Any exception from loading is logged and shown as a
                                // toast.
                                if (Build.VERSION.SDK_INT >= 33) {
                                    mainActivity.loadImage(data);
                                } else if (ContextHelper.checkSelfPermission(mainActivity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                                    mainActivity.loadImage(data);
                                } else {
                                    Toast.makeText(mainActivity, "Access to media was denied.", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Log.e("MainActivity", "Error loading image: " + data, e);
                                Toast.makeText(mainActivity, "Failed to load the image. It may be corrupted or unsupported.", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        Toast.makeText(mainActivity, "Failed to retrieve selected image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Reached when the result code is not OK or the intent is null.
                Toast.makeText(mainActivity, "No image selected or operation cancelled", Toast.LENGTH_SHORT).show();
                return;
            default:
                Map map = (Map) obj;
                // Cleared before the check, so a denial also ends the pending request.
                mainActivity.requestingPermissions = false;
                // A single false value means a denial; an empty map holds no false and so counts
                // as granted.
                if (map.containsValue(Boolean.FALSE)) {
                    Toast.makeText(mainActivity, "Permission denied", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    mainActivity.onPermissionsGranted();
                    return;
                }
        }
    }

    public void handleConsentResult(FormError formError) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                if (formError != null) {
                    Log.w("MainActivity", "Consent Error: " + formError.getMessage());
                }
                if (mainActivity.consentManager.consentInfo.canRequestAds()) {
                    // getAndSet returns the previous value, so only the first call that finds it
                    // false starts the background UiUpdateTask; later consent callbacks do
                    // nothing.
                    if (!mainActivity.adsInitialized.getAndSet(true)) {
                        new Thread(new UiUpdateTask(mainActivity, 8)).start();
                        return;
                    }
                    return;
                }
                Log.d("AdsManager", "Ads are disabled.");
                return;
            default:
                // Reload path: runs only on a consent result without error that still allows
                // requesting ads.
                if (formError == null) {
                    if (mainActivity.consentManager.consentInfo.canRequestAds()) {
                        Log.d("ConsentManager", "Consent granted. Reloading ads.");
                        // The old banner is destroyed and cleared before a new one is loaded, so
                        // two banners are never attached.
                        if (mainActivity.bannerAdView != null) {
                            Log.d("AdsManager", "Destroying old ad before reloading.");
                            mainActivity.bannerAdView.destroy();
                            mainActivity.bannerAdView = null;
                        }
                        if (mainActivity.adContainer != null) {
                            mainActivity.adContainer.removeAllViews();
                            mainActivity.loadBannerAd();
                            Log.d("AdsManager", "Adaptive banner ad reloaded.");
                            return;
                        }
                        Log.e("AdsManager", "adContainer is null, skipping removeAllViews().");
                        return;
                    }
                    Log.d("ConsentManager", "Consent does not allow requesting ads.");
                    return;
                }
                Log.e("ConsentError", "Error gathering consent: " + formError.getMessage());
                return;
        }
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 1:
                // Each slot destroys its previous ad before storing the new one, and sets its
                // loaded flag.
                NativeAd nativeAd2 = mainActivity.nativeAd2;
                if (nativeAd2 != null) {
                    nativeAd2.destroy();
                }
                mainActivity.nativeAd2 = nativeAd;
                mainActivity.nativeAd2Loaded = true;
                Log.d("AD_LOAD", "Native Ad 2 preloaded.");
                return;
            default:
                NativeAd oldAd = mainActivity.nativeAd1;
                if (oldAd != null) {
                    oldAd.destroy();
                }
                mainActivity.nativeAd1 = nativeAd;
                mainActivity.nativeAd1Loaded = true;
                Log.d("AD_LOAD", "Native Ad 1 preloaded.");
                return;
        }
    }

    @Override
    public void onSuccess(Object obj) {
        UpdateInfo updateInfo = (UpdateInfo) obj;
        MainActivity mainActivity = this.activity;
        if (updateInfo.availability == 2) {
            // Availability value 2 is required; update option 1 is tried first and option 0 only
            // when option 1 yields no intent. Exceptions from starting the flow are logged, not
            // thrown.
            if (updateInfo.intentFor(UpdateOptions.of(1)) != null) {
                try {
                    mainActivity.startUpdateFlow(updateInfo, 1);
                } catch (Exception e) {
                    Log.e("DownloadActivity", "Error sharing the app", e);
                }
                return;
            }
            if (updateInfo.intentFor(UpdateOptions.of(0)) != null) {
                try {
                    mainActivity.startUpdateFlow(updateInfo, 0);
                } catch (Exception e) {
                    Log.e("DownloadActivity", "Error sharing the app", e);
                }
            }
        }
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        MainActivity mainActivity = this.activity;
        Toast.makeText(mainActivity, "🎉 Reward Unlocked!", Toast.LENGTH_SHORT).show();
        // Compression starts first; the rewarded ad is then cleared and a fresh one requested, and
        // the loading dialog is hidden only if it exists and is showing.
        mainActivity.startCompression();
        mainActivity.rewardedAd = null;
        mainActivity.loadRewardedAd();
        LoadingDialog loadingDialog = mainActivity.loadingDialog;
        if ((loadingDialog != null && loadingDialog.dialog.isShowing())) {
            mainActivity.loadingDialog.hide();
        }
    }

    /**
     * Fixes kind at 4, which matches no case, so the default branches apply; onSuccess, which
     * ignores kind, is the method this instance serves.
     */
    public MultiCallback(MainActivity mainActivity, UpdateManager updateManager) {
        this.kind = 4;
        this.activity = mainActivity;
    }
}
