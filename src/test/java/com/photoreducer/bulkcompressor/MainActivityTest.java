/*
 * Drives MainActivity under Robolectric with native graphics, covering image picking, compression
 * to a target size, pro-mode resizing, saving, sharing, viewing and the loading dialog. Before
 * each test, launch registers a media-store provider and builds a fully set-up activity. The
 * helpers then create a noisy image in the cache folder and hand it back through the picker
 * result. compress types a target size and clicks compress. Compression reports back through
 * toasts, so waitForResult keeps idling the main looper until the success or failure toast
 * appears. Files the app saves go to a Downloads subfolder that savedFolder names, and several
 * tests fill that folder by hand to set up share and view cases.
 */
package com.photoreducer.bulkcompressor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.InputType;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Random;

import mediastore.MediaStoreProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Shared by every test and replaced by launch before each one.
     */
    MainActivity activity;

    @Before
    public void launch() {
        // Registered before the activity is built, so the provider answers for the "media"
        // authority from the activity's first lifecycle call onward.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and are attached when the tests reach for its fields.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted to the main looper during setup, so every test starts from a
        // settled screen.
        shadowOf(getMainLooper()).idle();
    }

    /** A noisy image, so that it compresses poorly and is a few hundred KB as a JPEG. */
    Uri image(String name, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        // A fixed seed gives the same pixels, and so the same file size, on every run.
        Random random = new Random(1);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 600; x++) {
                // 0xFF000000 makes each pixel fully opaque, while nextInt picks the RGB part
                // independently for every pixel.
                bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 matters only for JPEG, because PNG is lossless and Android ignores the
            // quality value for it.
            bitmap.compress(format, 95, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Takes the real picker route: clicking textView must start an ACTION_GET_CONTENT request for
     * a result, and the reply carries the image Uri as the Intent's data.
     */
    void pick(Uri uri) {
        activity.findViewById(R.id.textView).performClick();
        // Robolectric removes the recorded request when it returns it, so a later call sees only
        // starts made after this one.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // receiveResult finds the request code by matching this Intent, then delivers RESULT_OK
        // with the given data to onActivityResult.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Returns the success text, the failure text, or null if neither toast appeared before the
     * wait ran out.
     */
    String compress(String size) throws Exception {
        activity.targetSizeInput.setText(size);
        activity.compressButton.performClick();
        return waitForResult();
    }

    /** Waits for the background compression to report on the UI thread. */
    String waitForResult() throws Exception {
        String done = "Image compressed successfully";
        String failed = "Failed to compress image";
        // Runs at most 600 rounds of 50 ms, about 30 seconds, and stops as soon as either toast
        // has been shown. Each round idles the main looper so results posted from the worker are
        // delivered.
        for (int i = 0; i < 600 && !ShadowToast.showedToast(done) && !ShadowToast.showedToast(failed); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // Success is checked first, so if both toasts were shown the success text wins.
        return ShadowToast.showedToast(done) ? done : ShadowToast.showedToast(failed) ? failed : null;
    }

    File savedFolder() {
        // The same folder the app saves into; tests create it and put files in it to control what
        // share and view find.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "QReduce Pro Lite/Compressed_Images");
    }

    @Test
    public void launchJoinsTheControls() {
        // With no image picked and the target empty, compress must stop at the empty-field check
        // and report it both as a toast and in errorText.
        activity.compressButton.performClick();
        assertEquals("Please enter target size.", ShadowToast.getTextOfLatestToast());
        assertEquals("❌ Error: Please enter target size.", activity.errorText.getText().toString());
    }

    @Test
    public void pickShowsPreviewAndControls() throws Exception {
        Uri uri = image("photo.jpg", Bitmap.CompressFormat.JPEG);
        pick(uri);
        long length = new File(uri.getPath()).length();
        assertEquals(uri, activity.selectedImageUri);
        assertNotNull(activity.imagePreview.getDrawable());
        // Sizes use decimal units: bytes divided by 1000 for KB and by 1,000,000 for MB, each with
        // two decimals. For example, 250,000 bytes reads "Size: 250.00 KB (0.25 MB)".
        assertEquals(String.format("Size: %.2f KB (%.2f MB)", length / 1000f, length / 1000000f), activity.imageSizeText.getText().toString());
        assertEquals(View.VISIBLE, activity.compressButton.getVisibility());
        assertEquals(View.GONE, activity.loadingIndicator.getVisibility());
        assertEquals("Select New Image", ((TextView) activity.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void pickCancelledOrPermissionAnswered() {
        // Calls the result handler directly with RESULT_CANCELED and no data, as a cancelled
        // picker would.
        activity.onActivityResult(MainActivity.PICK_IMAGE, Activity.RESULT_CANCELED, null);
        assertEquals("No image selected or operation cancelled", ShadowToast.getTextOfLatestToast());
        String permission = android.Manifest.permission.READ_EXTERNAL_STORAGE;
        // -1 is PackageManager.PERMISSION_DENIED and 0 is PERMISSION_GRANTED. A denial must not
        // start the picker, and a grant must start it.
        activity.onRequestPermissionsResult(MainActivity.READ_PERMISSION, new String[]{permission}, new int[]{-1});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.onRequestPermissionsResult(MainActivity.READ_PERMISSION, new String[]{permission}, new int[]{0});
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void compressToTargetSize() throws Exception {
        pick(image("photo.jpg", Bitmap.CompressFormat.JPEG));
        // The target is in KB with the same decimal units, so "100" means the output must be at
        // most 100,000 bytes.
        assertEquals("Image compressed successfully", compress("100"));
        assertTrue(activity.compressedFile.length() <= 100_000);
        long size = activity.compressedFile.length();
        assertEquals(String.format("Size: %.2f KB (%.2f MB)", size / 1000f, size / 1000000f), activity.fileSizeText.getText().toString());
        assertEquals("Before", activity.beforeLabel.getText().toString());
        assertEquals("After", activity.afterLabel.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.previewScroll).getVisibility());
        assertEquals(View.GONE, activity.progressView.getVisibility());
        // The loading dialog must be closed once the result arrives.
        assertFalse(activity.loadingDialog.dialog.isShowing());
    }

    @Test
    public void compressRefusesBadTargets() throws Exception {
        pick(image("photo.jpg", Bitmap.CompressFormat.JPEG));
        // Each input fails a different check: it is not a number, it is zero, it is a small size
        // the app disallows, or it is above the original's size.
        String[][] cases = {{"abc", "Invalid number format."}, {"0", "Target size cannot be 0."},
                {"3", "Target size of 3 KB is not allowed"}, {"99999", "Target size must be less than original size"}};
        for (String[] c : cases) {
            activity.targetSizeInput.setText(c[0]);
            activity.compressButton.performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, activity.errorText.getVisibility());
        }
        // No refused target may start compression, so there is neither a result layout nor a
        // compressed file.
        assertEquals(View.GONE, activity.resultLayout.getVisibility());
        assertNull(activity.compressedFile);
    }

    @Test
    public void compressOfUndecodableFileFails() throws Exception {
        File junk = new File(activity.getCacheDir(), "junk.jpg");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 20,000 zero bytes under a .jpg name hold no decodable image, so both the preview
            // load and the compression fail.
            out.write(new byte[20_000]);
        }
        pick(Uri.fromFile(junk));
        assertEquals("Failed to load image", ShadowToast.getTextOfLatestToast());
        // Compression must still end with the failure toast rather than hang, and the loading
        // dialog must also close on failure.
        assertEquals("Failed to compress image", compress("10"));
        assertEquals(View.GONE, activity.resultLayout.getVisibility());
        assertFalse(activity.loadingDialog.dialog.isShowing());
    }

    @Test
    public void proModeUnitsAndDpiField() {
        Spinner units = activity.findViewById(R.id.resolutionUnitSpinner);
        // Position 1 means inches: decimal input is allowed and the DPI field appears. Position 0
        // returns to pixels, which allows whole numbers only and hides DPI.
        units.setSelection(1);
        shadowOf(getMainLooper()).idle();
        assertEquals("inches", activity.widthUnitText.getText().toString());
        assertEquals(View.VISIBLE, activity.dpiField.getVisibility());
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, activity.widthInput.getInputType());
        units.setSelection(0);
        shadowOf(getMainLooper()).idle();
        assertEquals("px", activity.heightUnitText.getText().toString());
        assertEquals(View.GONE, activity.dpiLabel.getVisibility());
        assertEquals(InputType.TYPE_CLASS_NUMBER, activity.heightInput.getInputType());
        // The DPI field's text colour reflects its value: 123 shows red, while 300 shows the
        // dpi_allowed colour.
        activity.dpiField.setText("123");
        assertEquals(Color.RED, activity.dpiField.getCurrentTextColor());
        activity.dpiField.setText("300");
        assertEquals(activity.getColor(R.color.dpi_allowed), activity.dpiField.getCurrentTextColor());
    }

    @Test
    public void proModeShowsAllProblemsThenUnlocksAndResizes() throws Exception {
        pick(image("photo.jpg", Bitmap.CompressFormat.JPEG));
        activity.proModeSwitch.setChecked(true);
        ((Spinner) activity.findViewById(R.id.resolutionUnitSpinner)).setSelection(2);
        shadowOf(getMainLooper()).idle();
        activity.widthInput.setText("wide");
        activity.heightInput.setText("1.27");
        activity.targetSizeInput.setText("200");
        activity.compressButton.performClick();
        // Both faults appear in one numbered list: the cm unit (spinner position 2) without a DPI,
        // and a non-numeric width.
        assertEquals("❌ Problem 1: DPI is required for unit 'cm'\n❌ Problem 2: Width/Height must be valid numbers", activity.errorText.getText().toString());

        activity.widthInput.setText("2.54");
        // 2.54 cm by 1.27 cm at 300 DPI is 1 by 0.5 inches, so 300 by 150 pixels, which the final
        // decode checks.
        activity.dpiField.setText("300");
        activity.compressButton.performClick();
        // With valid inputs, pro mode first shows an unlock dialog, and the negative button only
        // dismisses it.
        AlertDialog unlock = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(unlock.isShowing());
        unlock.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(unlock.isShowing());

        // Waits up to 500 rounds of 20 ms, about 10 seconds, for rewardedAd to be set, idling the
        // looper so the load callbacks can run.
        for (int i = 0; i < 500 && activity.rewardedAd == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        activity.compressButton.setEnabled(true);
        activity.compressButton.performClick();
        // Accepting the unlock must lead to the reward toast and then a successful compression at
        // the requested pixel size.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Image compressed successfully", waitForResult());
        assertTrue(ShadowToast.showedToast("🎉 Reward Unlocked!"));
        Bitmap result = BitmapFactory.decodeFile(activity.compressedFile.getPath());
        assertEquals(300, result.getWidth());
        assertEquals(150, result.getHeight());
    }

    @Test
    public void saveCopiesIntoDownloads() throws Exception {
        pick(image("photo.jpg", Bitmap.CompressFormat.JPEG));
        compress("100");
        ((Spinner) activity.findViewById(R.id.spinner_extension)).setSelection(2);
        // Spinner position 2 must save as .png, and the saved copy must have exactly the
        // compressed file's length.
        activity.findViewById(R.id.saveButton).performClick();
        shadowOf(getMainLooper()).idle();
        File[] saved = savedFolder().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("resized_compressed_") && saved[0].getName().endsWith(".png"));
        assertEquals(activity.compressedFile.length(), saved[0].length());
        assertTrue(ShadowToast.showedToast("The compressed image was saved"));
        // The message shows a fixed, shortened folder path with "..." in place of the file name.
        assertEquals("Image saved to:/Download/QReduce Pro Lite/Compressed_Images/...", ((TextView) activity.findViewById(R.id.filemsg)).getText().toString());
        assertNotNull(activity.compressedImageView.getDrawable());
        assertFalse(activity.loadingDialog.dialog.isShowing());

        // Without a compressed file, save must report failure, hide the path message and write
        // nothing, so the folder still holds one file.
        activity.compressedFile = null;
        activity.findViewById(R.id.saveButton).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("Failed to save image"));
        assertEquals(View.GONE, activity.findViewById(R.id.filemsg).getVisibility());
        assertEquals(1, savedFolder().listFiles().length);

        // Forces the preview visible first so the skip button can be seen to hide it and show
        // txtInfo.
        activity.findViewById(R.id.previewScroll).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.skipButton).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.previewScroll).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtInfo).getVisibility());
    }

    @Test
    public void shareNewestSavedFile() throws Exception {
        View share = activity.findViewById(R.id.shareButton);
        // Share reports three failures in turn: the folder is missing, the folder is empty, and
        // the newest entry is not a usable file.
        share.performClick();
        assertEquals("Directory does not exist or is invalid.", ShadowToast.getTextOfLatestToast());
        File folder = savedFolder();
        assertTrue(folder.mkdirs());
        share.performClick();
        assertEquals("No images found in the directory.", ShadowToast.getTextOfLatestToast());
        File old = new File(folder, "old.webp");
        // old.webp is dated 1000 ms and the directory 3000 ms, so the newest entry is the
        // directory and share refuses it.
        assertTrue(old.createNewFile() && old.setLastModified(1000));
        File dir = new File(folder, "dir");
        assertTrue(dir.mkdir() && dir.setLastModified(3000));
        share.performClick();
        assertEquals("No valid image to share", ShadowToast.getTextOfLatestToast());
        // Once the directory is removed, old.webp is the only entry left and so the newest.
        assertTrue(dir.delete());
        ((Spinner) activity.findViewById(R.id.spinner_extension)).setSelection(3);
        share.performClick();
        // Share wraps an ACTION_SEND intent in a chooser, and the stream Uri comes from the
        // provider authority asserted below.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/webp", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.photoreducer.bulkcompressor.provider", "content://" + stream.getAuthority());
        // old.webp was created empty, so reading it through the content resolver must give zero
        // bytes.
        assertArrayEquals(new byte[0], activity.getContentResolver().openInputStream(stream).readAllBytes());
    }

    @Test
    public void viewOriginalAndNewestCompressed() throws Exception {
        // Before any pick, view original only shows a toast.
        activity.findViewById(R.id.viewOriginalButton).performClick();
        assertEquals("No image selected.", ShadowToast.getTextOfLatestToast());
        // PNG this time, and the ACTION_VIEW intent must carry the picked Uri unchanged.
        Uri uri = image("photo.jpg", Bitmap.CompressFormat.PNG);
        pick(uri);
        activity.findViewById(R.id.viewOriginalButton).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getData());

        File folder = savedFolder();
        assertTrue(folder.mkdirs());
        File older = new File(folder, "a.jpg");
        File newer = new File(folder, "b.jpg");
        // b.jpg has the later modification time, so view must open it rather than a.jpg.
        assertTrue(older.createNewFile() && newer.createNewFile() && older.setLastModified(1000) && newer.setLastModified(2000));
        activity.findViewById(R.id.viewButton).performClick();
        view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().endsWith("b.jpg"));
    }

    @Test
    public void resultMenuRunsEachAction() throws Exception {
        Uri uri = image("photo.jpg", Bitmap.CompressFormat.JPEG);
        pick(uri);
        File folder = savedFolder();
        // One saved file gives the share and view items something to act on.
        assertTrue(folder.mkdirs() && new File(folder, "x.jpg").createNewFile());
        activity.findViewById(R.id.menuButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        // Calls the popup's listener directly for each item, so each item's action runs without
        // going through a click on the menu.
        PopupMenu.OnMenuItemClickListener listener = shadowOf(popup).getOnMenuItemClickListener();
        listener.onMenuItemClick(popup.getMenu().findItem(R.id.menu_share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        listener.onMenuItemClick(popup.getMenu().findItem(R.id.menu_view));
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().endsWith("x.jpg"));
        listener.onMenuItemClick(popup.getMenu().findItem(R.id.menu_view_original));
        assertEquals(uri, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void loadingDialogTicksAndChangesColour() {
        TextView label = activity.loadingDialog.label;
        int colour = label.getCurrentTextColor();
        activity.loadingDialog.show();
        // Advances the looper clock by 460 ms, during which at least three ticks must have run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(460));
        int ticks = activity.loadingDialog.tickCount;
        assertTrue(ticks >= 3);
        // The dots follow the tick count modulo 4, so there are zero to three of them. For
        // example, tick 5 shows "Compressing.".
        assertEquals("Compressing" + ".".repeat(ticks % 4), label.getText().toString());
        assertNotEquals(colour, label.getCurrentTextColor());
        activity.loadingDialog.hide();
        assertFalse(activity.loadingDialog.dialog.isShowing());
        // A further 500 ms after hide must add no ticks, which shows that hiding also stops the
        // repeating update.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ticks, activity.loadingDialog.tickCount);
    }
}
