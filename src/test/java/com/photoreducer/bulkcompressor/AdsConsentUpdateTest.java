/*
 * Drives MainActivity under Robolectric through consent gathering, ad loading and display,
 * compression, saving and in-app updates. Static switches on ConsentInformation and UpdateManager
 * pick each scenario and are reset after every test. SDK callbacks are posted to the main looper,
 * so tests idle it before checking, and they count exact log lines to prove how many times each
 * path ran. Most ad callbacks are built directly with the activity and a selector value, then
 * invoked by hand.
 */
package com.photoreducer.bulkcompressor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.*;

import app.compress.*;
import com.google.android.gms.ads.*;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.zza;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import mediastore.MediaStoreProvider;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import updates.UpdateInfo;
import updates.UpdateManager;
import updates.UpdateOptions;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsConsentUpdateTest {
    MainActivity activity;

    @After
    public void resetStandIns() {
        // These switches are static and outlive a single test in the same process, so they are
        // cleared after each one.
        ConsentInformation.requireConsentForm(false);
        UpdateManager.setUpdateAvailable(false);
    }

    /** Launches and waits for the ads SDK's background start and the ads' loads. */
    void launch() throws Exception {
        // The provider is registered before the activity is built, so the activity's MediaStore
        // calls have something to answer them.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls for up to 500 × 20 ms = 10 s, idling the main looper each time so callbacks from
        // the ads SDK's background start can run, and stops once both the banner and the rewarded
        // ad exist.
        for (int i = 0; i < 500 && (activity.bannerAdView == null || activity.rewardedAd == null); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static long logged(String msg) {
        // Counts only exact message matches, so tests can assert how many times a path ran.
        return ShadowLog.getLogs().stream().filter(l -> msg.equals(l.msg)).count();
    }

    @Test
    public void launchGathersConsentAndStartsAdsOnce() throws Exception {
        launch();
        assertEquals(1, logged("Consent not required or already given."));
        assertTrue(activity.adsInitialized.get());
        assertEquals(View.GONE, activity.bannerPlaceholder.getVisibility());
        assertSame(activity.bannerAdView, activity.adContainer.getChildAt(0));
        assertEquals(View.VISIBLE, activity.bannerAdView.getVisibility());
        assertNotNull(activity.interstitialAd);
        assertTrue(activity.nativeAd1Loaded && activity.nativeAd2Loaded);
        assertNotNull(activity.rewardedAd);
        // A second gathering logs the consent message again, but the SDK-initialized line must
        // still appear only once.
        activity.consentManager.gatherConsent(activity, new MultiCallback(activity, 0));
        // The pause and idle let the consent callback post back before the counts are taken.
        Thread.sleep(100);
        idle();
        assertEquals(2, logged("Consent not required or already given."));
        assertEquals(1, logged("Google Mobile Ads SDK Initialized"));
    }

    @Test
    public void requiredConsentFormShowsAndCloses() throws Exception {
        // With a form required, launch shows it and dismisses it before ads start.
        ConsentInformation.requireConsentForm(true);
        launch();
        ConsentManager manager = activity.consentManager;
        assertEquals(1, logged("Consent form dismissed successfully."));
        assertTrue(manager.consentInfo.canRequestAds() && activity.adsInitialized.get());

        ConsentInformation.requireConsentForm(true);
        AdView banner = activity.bannerAdView;
        manager.gatherConsent(activity, new MultiCallback(activity, 1));
        // Running one task only brings the form up; the second request then finds formShowing set
        // and is skipped, and idle completes the dismissal.
        shadowOf(getMainLooper()).runOneTask();
        assertTrue(manager.formShowing);
        manager.gatherConsent(activity, new MultiCallback(activity, 0));
        assertEquals(1, logged("Consent form is already showing. Skipping consent gathering process."));
        idle();
        assertFalse(manager.formShowing);
        assertEquals(2, logged("Consent form dismissed successfully."));
        // Finishing consent again replaces the banner with a new, visible one.
        assertNotSame(banner, activity.bannerAdView);
        assertEquals(View.VISIBLE, activity.bannerAdView.getVisibility());
    }

    @Test
    public void consentErrorsAreLoggedAndReported() throws Exception {
        launch();
        FormError error = new FormError(2, "offline");
        new ConsentErrorCallback(new MultiCallback(activity, 1), 19).onConsentInfoUpdateFailure(error);
        assertEquals(1, logged("Consent info update failed: offline"));
        assertEquals(1, logged("Error gathering consent: offline"));
        // Set to true first, so the test can see the load-failure handler clear it.
        activity.consentManager.formShowing = true;
        new ConsentErrorHandler(7, activity.consentManager, new MultiCallback(activity, 0)).onConsentFormLoadFailure(error);
        assertFalse(activity.consentManager.formShowing);
        assertEquals(1, logged("Consent form failed to load: offline"));
        assertEquals(1, logged("Consent Error: offline"));
    }

    @Test
    public void compressAndSaveShowAdsAndReloadThem() throws Exception {
        launch();
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // Seeded opaque noise keeps the JPEG large and repeatable.
        bitmap.setPixels(new Random(1).ints(60000).map(p -> p | 0xFF000000).toArray(), 0, 300, 0, 0, 300, 200);
        File image = new File(activity.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        activity.selectedImageUri = Uri.fromFile(image);
        activity.targetSizeInput.setText("30");
        InterstitialAd shown = activity.interstitialAd;
        NativeAd native1 = activity.nativeAd1;
        // Compression finishes off the main thread; the loop polls up to 300 × 50 ms for the
        // success toast, idling so posted work can run.
        activity.compressButton.performClick();
        for (int i = 0; i < 300 && !ShadowToast.showedToast("Image compressed successfully"); i++) {
            Thread.sleep(50);
            idle();
        }
        // The shown interstitial is replaced by a fresh one, and native ad 1 is shown in the
        // adView_ slot while a new one is loaded.
        assertNotSame(shown, activity.interstitialAd);
        assertNotNull(activity.interstitialAd);
        assertTrue(((FrameLayout) activity.findViewById(R.id.adView_)).getChildAt(0) instanceof NativeAdView);
        assertTrue(activity.nativeAd1Shown && activity.nativeAd1Loaded);
        assertNotSame(native1, activity.nativeAd1);

        shown = activity.interstitialAd;
        // Saving shows the interstitial, closes the loading dialog and loads another interstitial.
        activity.findViewById(R.id.saveButton).performClick();
        idle();
        assertTrue(ShadowToast.showedToast("The compressed image was saved"));
        assertFalse(activity.loadingDialog.dialog.isShowing());
        assertNotSame(shown, activity.interstitialAd);
    }

    @Test
    public void nativeSlotsAlternateAndFailuresClearThem() throws Exception {
        launch();
        activity.compressedFile = new File(activity.getCacheDir(), "none");
        FrameLayout slot = activity.findViewById(R.id.adView_);
        NativeAd second = activity.nativeAd2;
        // The first run and idle leave ad 1 shown; the second run shows ad 2 and clears its loaded
        // flag, and the next idle loads a new ad 2.
        new UiUpdateTask(activity, 11).run();
        idle();
        new UiUpdateTask(activity, 11).run();
        assertFalse(activity.nativeAd1Shown || activity.nativeAd2Loaded);
        assertEquals(1, slot.getChildCount());
        idle();
        assertTrue(activity.nativeAd2Loaded);
        assertNotSame(second, activity.nativeAd2);

        LoadAdError error = new LoadAdError(3, "No fill", "");
        new BannerAdListener(activity, 0).onAdFailedToLoad(error);
        new BannerAdListener(activity, 1).onAdFailedToLoad(error);
        // Failures on listeners 0 and 1 clear both loaded flags, so the next run leaves the slot
        // empty.
        assertFalse(activity.nativeAd1Loaded || activity.nativeAd2Loaded);
        new UiUpdateTask(activity, 11).run();
        assertEquals(0, slot.getChildCount());
        activity.bannerPlaceholder.setVisibility(View.VISIBLE);
        new BannerAdListener(activity, 2).onAdFailedToLoad(error);
        assertEquals(View.GONE, activity.bannerPlaceholder.getVisibility());
    }

    @Test
    public void fullScreenAdCallbacks() throws Exception {
        launch();
        AdError error = new AdError(1, "busy", "");
        InterstitialAdCallback onCompress = new InterstitialAdCallback(activity, 0);
        // Showing the ad clears interstitialAd at once; dismissal or a failure to show starts a
        // reload that lands after idle.
        onCompress.onAdShowedFullScreenContent();
        assertNull(activity.interstitialAd);
        onCompress.onAdDismissedFullScreenContent();
        idle();
        assertNotNull(activity.interstitialAd);
        onCompress.onAdFailedToShowFullScreenContent(error);
        assertNull(activity.interstitialAd);
        idle();
        assertNotNull(activity.interstitialAd);

        InterstitialAdCallback beforeSave = new InterstitialAdCallback(activity, 1);
        activity.loadingDialog.show();
        // Dismissal and failure to show both close the loading dialog and toast "Failed to save
        // image"; the reset makes the second check see a new toast.
        beforeSave.onAdDismissedFullScreenContent();
        assertFalse(activity.loadingDialog.dialog.isShowing());
        assertEquals("Failed to save image", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        activity.loadingDialog.show();
        beforeSave.onAdFailedToShowFullScreenContent(error);
        assertFalse(activity.loadingDialog.dialog.isShowing());
        assertEquals("Failed to save image", ShadowToast.getTextOfLatestToast());

        activity.loadingDialog.show();
        // A failed rewarded load clears the ad, closes the dialog and tells the user to try later.
        new RewardedAdCallback(activity).onAdFailedToLoad(new LoadAdError(3, "No fill", ""));
        assertNull(activity.rewardedAd);
        assertFalse(activity.loadingDialog.dialog.isShowing());
        assertEquals("The ad could not be loaded. Please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateDownloadsAndRestartCompletesIt() throws Exception {
        UpdateManager.setUpdateAvailable(true);
        launch();
        AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(restart.isShowing());
        List<Integer> states = new ArrayList<>();
        activity.updateManager.registerListener(s -> states.add(s.a));
        // Confirming the restart dialog completes the update; the registered listener sees exactly
        // one state, INSTALLED.
        restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of(InstallStatus.INSTALLED), states);
        assertEquals(0, logged("InstallStateUpdatedListener: state: 4"));
    }

    @Test
    public void updateOptionsOtherStatesAndNoUpdate() throws Exception {
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        List<UpdateOptions> flows = new ArrayList<>();
        // Overriding startUpdateFlow records the options without launching any flow.
        activity.updateManager = new UpdateManager() {
            @Override
            public void startUpdateFlow(UpdateInfo info, Activity a, UpdateOptions options) {
                flows.add(options);
            }
        };
        MultiCallback onInfo = new MultiCallback(activity, activity.updateManager);
        // Of the three update infos, only two start a flow, and each recorded option set yields an
        // intent.
        onInfo.onSuccess(new UpdateInfo(2, 0, 1));
        onInfo.onSuccess(new UpdateInfo(2, 0));
        onInfo.onSuccess(new UpdateInfo(1, 0, 1));
        assertEquals(2, flows.size());
        assertNotNull(new UpdateInfo(2, 1).intentFor(flows.get(0)));
        assertNotNull(new UpdateInfo(2, 0).intentFor(flows.get(1)));
        // This state is only logged; no dialog is shown.
        new InstallStateListener(activity, 0).onInstallStateUpdated(new zza(2));
        assertEquals(1, logged("InstallStateUpdatedListener: state: 2"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
