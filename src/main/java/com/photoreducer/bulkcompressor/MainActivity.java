/*
 * Runs the whole compress flow on one screen. onCreate binds views, fills the spinners, wires each
 * button to a listener, and starts consent gathering and the update check. Picking an image goes
 * through a permission check, the system picker and onActivityResult into MultiCallback.
 * startCompression validates input on the UI thread and hands the parsed values to a CompressTask
 * on a new thread; compressImage, which runs off the UI thread, reports its outcome back as a
 * UiUpdateTask code. Ad objects and their loading flags live in fields here, shared with the ad
 * listeners.
 */
package com.photoreducer.bulkcompressor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.compress.CompressClickListener;
import app.compress.CompressTask;
import app.compress.ConsentManager;
import app.compress.ImageActionListener;
import app.compress.ImageLoadTarget;
import app.compress.InstallStateListener;
import app.compress.InterstitialAdCallback;
import app.compress.InterstitialAdLoadListener;
import app.compress.ListColorWatcher;
import app.compress.LoadingDialog;
import app.compress.MultiCallback;
import app.compress.RewardedAdCallback;
import app.compress.SaveImageClickListener;
import app.compress.UiUpdateTask;
import app.compress.UnitSelectedListener;
import app.compress.UpdateHelper;
import app.compress.BannerAdListener;
import app.imaging.CompressionDecoder;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import results.ResultData;
import updates.UpdateInfo;
import updates.UpdateManager;
import updates.UpdateOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app's only screen: pick an image, set a target size (and, in pro mode, a resolution),
 * compress, then save, share or view the result. Ads, consent and updates start here too.
 */
public class MainActivity extends Activity {
    /**
     * Request code sent with the picker intent; onActivityResult acts only on this code.
     */
    static final int PICK_IMAGE = 1;
    /**
     * Request code for the read-permission prompt; onRequestPermissionsResult does not compare
     * against it.
     */
    static final int READ_PERMISSION = 2;
    /**
     * Ad unit IDs passed to the Mobile Ads SDK loaders below.
     */
    static final String BANNER_AD_UNIT = "banner";
    static final String INTERSTITIAL_AD_UNIT = "interstitial";
    static final String NATIVE_AD_UNIT = "native";
    static final String REWARDED_AD_UNIT = "rewarded";

    public TextView errorText;
    public EditText targetSizeInput;
    public Spinner sizeUnitSpinner;
    public ImageView imagePreview;
    public View loadingIndicator;
    public TextView imageSizeText;
    public Switch proModeSwitch;
    public EditText widthInput;
    public EditText heightInput;
    public EditText dpiField;
    public TextView dpiLabel;
    public TextView widthUnitText;
    public TextView heightUnitText;
    public LinearLayout resizeOptionsLayout;
    public LinearLayout qualityLayout;
    public LinearLayout formatLayout;
    public LinearLayout outputLayout;
    public Button compressButton;
    public LinearLayout resultLayout;
    public TextView fileSizeText;
    public ImageView compressedImageView;
    public TextView beforeLabel;
    public TextView afterLabel;
    public View progressView;
    public View bannerPlaceholder;
    public FrameLayout adContainer;
    public AdView bannerAdView;
    /**
     * Null until InterstitialAdLoadListener stores a loaded ad; a failed load sets it back to
     * null.
     */
    public InterstitialAd interstitialAd;
    public RewardedAd rewardedAd;
    public NativeAd nativeAd1;
    public NativeAd nativeAd2;
    public boolean nativeAd1Loaded;
    public boolean nativeAd2Loaded;
    public boolean nativeAd1Shown;
    /**
     * Set in loadInterstitialAd and cleared by its load listener on either outcome, so only one
     * interstitial load runs at a time.
     */
    public boolean isInterstitialAdLoading;
    /**
     * Set in loadRewardedAd before the request; while it is true, further calls return early.
     */
    public boolean isRewardedAdLoading;
    public boolean adsRemoved;
    public final AtomicBoolean adsInitialized = new AtomicBoolean(false);
    public boolean requestingPermissions;
    /**
     * compressImage opens this uri on the worker thread, so it must be set before compression
     * starts.
     */
    public Uri selectedImageUri;
    /**
     * Written on the worker thread; null when CompressionDecoder returns no file.
     */
    public File compressedFile;
    /**
     * Starts at px, which makes compressImage skip reading the DPI field.
     */
    public String selectedResolutionUnit = "px";
    public ConsentManager consentManager;
    public LoadingDialog loadingDialog;
    public UpdateManager updateManager;
    public UpdateHelper updateHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups; the view fields below are assigned only here.
        setContentView(R.layout.activity_main);
        errorText = findViewById(R.id.errorText);
        targetSizeInput = findViewById(R.id.targetSizeInput);
        sizeUnitSpinner = findViewById(R.id.sizeUnitSpinner);
        imagePreview = findViewById(R.id.imagePreview);
        loadingIndicator = findViewById(R.id.loadingIndicator);
        imageSizeText = findViewById(R.id.imageSizeText);
        proModeSwitch = findViewById(R.id.proModeSwitch);
        widthInput = findViewById(R.id.widthInput);
        heightInput = findViewById(R.id.heightInput);
        dpiField = findViewById(R.id.dpiField);
        dpiLabel = findViewById(R.id.dpiLabel);
        widthUnitText = findViewById(R.id.widthUnitText);
        heightUnitText = findViewById(R.id.heightUnitText);
        resizeOptionsLayout = findViewById(R.id.resizeOptionsLayout);
        qualityLayout = findViewById(R.id.qualityLayout);
        formatLayout = findViewById(R.id.formatLayout);
        outputLayout = findViewById(R.id.outputLayout);
        compressButton = findViewById(R.id.compressButton);
        resultLayout = findViewById(R.id.resultLayout);
        fileSizeText = findViewById(R.id.fileSizeText);
        compressedImageView = findViewById(R.id.compressedImageView);
        beforeLabel = findViewById(R.id.beforeLabel);
        afterLabel = findViewById(R.id.afterLabel);
        progressView = findViewById(R.id.progressView);
        bannerPlaceholder = findViewById(R.id.bannerPlaceholder);
        adContainer = findViewById(R.id.adContainer);
        loadingDialog = new LoadingDialog(this);

        // The item text is compared later: MB switches the size multiplier, px skips the DPI
        // field, and the format text goes to CompressionDecoder as it is.
        setItems(sizeUnitSpinner, "KB", "MB");
        setItems(findViewById(R.id.spinner_extension), "JPG", "JPEG", "PNG", "WEBP", "AVIF");
        Spinner unitSpinner = findViewById(R.id.resolutionUnitSpinner);
        setItems(unitSpinner, "px", "inches", "cm", "mm");
        // One list is shared by the compress listener and the DPI field's watcher.
        List<Integer> dpiOptions = Arrays.asList(72, 96, 150, 300, 600);
        compressButton.setOnClickListener(new CompressClickListener(this, compressButton, widthInput, heightInput, dpiOptions));
        unitSpinner.setOnItemSelectedListener(new UnitSelectedListener(this, widthInput, heightInput));
        dpiField.addTextChangedListener(new ListColorWatcher(this, dpiOptions));
        ScrollView previewScroll = findViewById(R.id.previewScroll);
        TextView infoView = findViewById(R.id.txtInfo);
        // Save may show an interstitial first; skip runs SaveImageClickListener directly with mode
        // 1.
        findViewById(R.id.saveButton).setOnClickListener(v -> saveWithInterstitial());
        findViewById(R.id.skipButton).setOnClickListener(new SaveImageClickListener(this, previewScroll, infoView, 1));
        // Action codes 0 to 3 select share, menu, view original and view; MenuActionListener
        // reuses 0, 2 and 3.
        findViewById(R.id.shareButton).setOnClickListener(new ImageActionListener(this, 0));
        findViewById(R.id.menuButton).setOnClickListener(new ImageActionListener(this, 1));
        findViewById(R.id.viewOriginalButton).setOnClickListener(new ImageActionListener(this, 2));
        findViewById(R.id.viewButton).setOnClickListener(new ImageActionListener(this, 3));
        findViewById(R.id.textView).setOnClickListener(v -> pickImage());

        consentManager = new ConsentManager(this);
        // Published in a static field so other classes can reach the same manager.
        ConsentManager.instance = consentManager;
        // Consent gathering starts on every create, and its result goes to MultiCallback mode 0.
        consentManager.gatherConsent(this, new MultiCallback(this, 0));
        updateManager = UpdateManager.create(this);
        updateHelper = new UpdateHelper(this, updateManager);
        // Registered before the update info is queried, so install-state changes are heard from
        // the start.
        updateManager.registerListener(new InstallStateListener(this, 0));
        // The update-info result reaches a MultiCallback that holds the UpdateManager.
        updateManager.getAppUpdateInfo().addOnSuccessListener(new MultiCallback(this, updateManager));
    }

    private void setItems(Spinner spinner, String... items) {
        // The dropdown item layout is used for both the closed and the open spinner.
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items));
    }

    /** Below API 33 the read permission is asked for first; its answer goes to MultiCallback. */
    void pickImage() {
        // From API 33 the check is skipped and the picker opens at once.
        if (Build.VERSION.SDK_INT < 33 && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Marks that a permission prompt is in flight.
            requestingPermissions = true;
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_PERMISSION);
        } else {
            onPermissionsGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Pairs each permission with whether it was granted, so a denied read gives
        // {android.permission.READ_EXTERNAL_STORAGE=false}, and hands that map to MultiCallback
        // mode 3; the request code is not checked.
        Map<String, Boolean> granted = new HashMap<>();
        for (int k = 0; k < permissions.length; k++) {
            granted.put(permissions[k], grantResults[k] == PackageManager.PERMISSION_GRANTED);
        }
        new MultiCallback(this, 3).handleResult(granted);
    }

    public void onPermissionsGranted() {
        // GET_CONTENT is limited to image MIME types, and the choice returns through
        // onActivityResult under PICK_IMAGE.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE) {
            // Cancelled picks are forwarded too, with their result code carried in ResultData.
            new MultiCallback(this, 2).handleResult(new ResultData(resultCode, data));
        }
    }

    public void loadImage(Uri uri) {
        // Shown before the asynchronous Glide load; this method never hides it.
        loadingIndicator.setVisibility(View.VISIBLE);
        // Builds a Glide request for drawables from this activity and delivers the result to an
        // ImageLoadTarget that also gets the uri.
        com.bumptech.glide.l_2 requestManager = com.bumptech.glide.b_2.b(this).c(this);
        new com.bumptech.glide.j_2(requestManager.a, requestManager, Drawable.class, requestManager.b)
                .B(uri)
                .y(new ImageLoadTarget(this, uri));
    }

    /** The content's byte count, or 0 when it can't be read. */
    public long getFileSize(Uri uri) {
        // Reads the whole stream in 8 KB chunks, so 20,000 bytes are counted as 8192 + 8192 +
        // 3616. If reading fails midway, the bytes counted so far are returned rather than 0.
        long size = 0;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            byte[] buf = new byte[8192];
            for (int len; (len = in.read(buf)) > 0; ) {
                size += len;
            }
        } catch (Exception e) {
            Log.e("MainActivity", "Can't read size of " + uri, e);
        }
        return size;
    }

    /** Checks the size and pro-mode fields, then compresses on a background thread. */
    public void startCompression() {
        try {
            long size;
            try {
                // Only whole numbers parse; an entry such as 1.5 fails here and shows message code
                // 6.
                size = Long.parseLong(targetSizeInput.getText().toString().trim());
            } catch (NumberFormatException e) {
                runOnUiThread(new UiUpdateTask(this, 6));
                return;
            }
            // Units are decimal: 5 with MB gives 5,000,000 bytes, and with KB gives 5,000. Zero or
            // negative sizes are not rejected here.
            long maxBytes = size * ("MB".equals(sizeUnitSpinner.getSelectedItem().toString()) ? 1_000_000 : 1_000);
            // Both stay 0 when pro mode is off.
            float width = 0;
            float height = 0;
            if (proModeSwitch.isChecked()) {
                String w = widthInput.getText().toString().trim();
                String h = heightInput.getText().toString().trim();
                // Empty fields show code 3, unparseable ones code 5 and non-positive ones code 4.
                if (w.isEmpty() || h.isEmpty()) {
                    runOnUiThread(new UiUpdateTask(this, 3));
                    return;
                }
                try {
                    width = Float.parseFloat(w);
                    height = Float.parseFloat(h);
                } catch (NumberFormatException e) {
                    runOnUiThread(new UiUpdateTask(this, 5));
                    return;
                }
                if (width <= 0 || height <= 0) {
                    runOnUiThread(new UiUpdateTask(this, 4));
                    return;
                }
            }
            // The result area and progress are revealed on the UI thread before the worker starts.
            resultLayout.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            // Posted, so a reward callback that hides the dialog after calling this can't undo it.
            new Handler(Looper.getMainLooper()).post(new UiUpdateTask(this, 10));
            // The worker gets the parsed values and the current unit by value, so later edits
            // don't change this run.
            new Thread(new CompressTask(this, maxBytes, width, height, selectedResolutionUnit)).start();
        } catch (Exception e) {
            Log.e("MainActivity", "Compression could not start", e);
            runOnUiThread(new UiUpdateTask(this, 7));
        }
    }

    /** Runs on a background thread: copies the picked image to the cache and compresses it. */
    public void compressImage(long maxBytes, float width, float height, String unit) {
        // A fixed cache name, so each run overwrites the previous copy.
        File input = new File(getCacheDir(), "selected_image");
        try (InputStream in = getContentResolver().openInputStream(selectedImageUri);
             OutputStream out = new FileOutputStream(input)) {
            byte[] buf = new byte[8192];
            for (int len; (len = in.read(buf)) > 0; ) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            // Only an IOException ends here; it is reported as code 12, the same code as a failed
            // compression.
            Log.e("MainActivity", "Can't copy the selected image", e);
            runOnUiThread(new UiUpdateTask(this, 12));
            return;
        }
        // The spinner text, such as JPG or WEBP, is passed to CompressionDecoder unchanged.
        String format = ((Spinner) findViewById(R.id.spinner_extension)).getSelectedItem().toString();
        if (proModeSwitch.isChecked()) {
            // px needs no density, so dpi is 0; other units parse the DPI field, so cm with 300
            // entered gives 300.
            int dpi = "px".equals(unit) ? 0 : Integer.parseInt(dpiField.getText().toString().trim());
            compressedFile = CompressionDecoder.resizeImageByUnit(input, maxBytes, width, height, unit, format, dpi);
        } else {
            compressedFile = CompressionDecoder.compressImage(input, maxBytes, format);
        }
        // Code 11 reports a produced file and code 12 a null result.
        runOnUiThread(new UiUpdateTask(this, compressedFile != null ? 11 : 12));
    }

    /** The save button: an interstitial first when one is loaded, the save itself after it. */
    void saveWithInterstitial() {
        // Shown before either path runs; onSaveFailed is where this method's callers hide it on
        // failure.
        loadingDialog.show();
        if (interstitialAd != null) {
            // Replaces the mode 0 callback that InterstitialAdLoadListener attached with mode 1
            // for this save.
            interstitialAd.setFullScreenContentCallback(new InterstitialAdCallback(this, 1));
            interstitialAd.show(this);
        } else {
            // With no ad loaded, the save runs at once.
            resumeAfterInterstitial();
        }
    }

    public void resumeAfterInterstitial() {
        // Calls the save listener with mode 0 on the save button directly, while the skip button
        // uses mode 1.
        new SaveImageClickListener(this, findViewById(R.id.previewScroll), findViewById(R.id.txtInfo), 0)
                .onClick(findViewById(R.id.saveButton));
    }

    public void onSaveFailed() {
        Toast.makeText(this, "Failed to save image", Toast.LENGTH_SHORT).show();
        loadingDialog.hide();
    }

    /** Leaves the screen ready for the next compression. */
    public void refreshUi() {
        progressView.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        compressButton.setEnabled(true);
    }

    public void loadBannerAd() {
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(BANNER_AD_UNIT);
        bannerAdView.setAdSize(AdSize.BANNER);
        // Added hidden; this method never makes it visible, and its BannerAdListener gets mode 2.
        bannerAdView.setVisibility(View.GONE);
        bannerAdView.setAdListener(new BannerAdListener(this, 2));
        // Clearing first keeps a single banner in the container when this method is called again.
        adContainer.removeAllViews();
        adContainer.addView(bannerAdView);
        bannerAdView.loadAd(new AdRequest.Builder().build());
    }

    public void loadInterstitialAd() {
        // Returns early when an ad is already stored or a load is in flight.
        if (interstitialAd != null || isInterstitialAdLoading) {
            return;
        }
        isInterstitialAdLoading = true;
        InterstitialAd.load(this, INTERSTITIAL_AD_UNIT, new AdRequest.Builder().build(), new InterstitialAdLoadListener(this));
    }

    public void loadNativeAd1() {
        loadNativeAd(0);
    }

    public void loadNativeAd2() {
        loadNativeAd(1);
    }

    /**
     * Slot 0 or 1 is passed to both the ad handler and the listener, keeping the two native ad
     * loads apart.
     */
    private void loadNativeAd(int slot) {
        new AdLoader.Builder(this, NATIVE_AD_UNIT)
                .forNativeAd(new MultiCallback(this, slot))
                .withAdListener(new BannerAdListener(this, slot))
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    public void loadRewardedAd() {
        // Returns early when a rewarded ad is stored or a load is in flight.
        if (rewardedAd != null || isRewardedAdLoading) {
            return;
        }
        isRewardedAdLoading = true;
        RewardedAd.load(this, REWARDED_AD_UNIT, new AdRequest.Builder().build(), new RewardedAdCallback(this));
    }

    public void loadRemainingAds() {
        // Only the rewarded ad is loaded here.
        loadRewardedAd();
    }

    public static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        headline.setText(nativeAd.getHeadline());
        // The headline view is registered before setNativeAd, as the Mobile Ads SDK expects.
        adView.setHeadlineView(headline);
        adView.setNativeAd(nativeAd);
    }

    public void handleRewardedAdFailure() {
        loadingDialog.hide();
        Toast.makeText(this, "The ad could not be loaded. Please try again later.", Toast.LENGTH_SHORT).show();
    }

    public void startUpdateFlow(UpdateInfo info, int type) {
        // type is wrapped by UpdateOptions.of and passed to the update manager together with this
        // activity.
        updateManager.startUpdateFlow(info, this, UpdateOptions.of(type));
    }
}
