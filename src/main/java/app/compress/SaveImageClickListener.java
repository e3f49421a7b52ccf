/*
 * Handles taps that finish a compression run. Mode 0 copies activity.compressedFile into a
 * Compressed_Images folder under Downloads. It uses MediaStore on API 29 and up and the File API
 * below that, and names the file by the type chosen in the spinner. It then reveals the result
 * views and shows the saved-path message only on success. It loads the first file of the sorted
 * folder listing into compressedImageView with Glide and calls refreshUi. Any other mode only
 * swaps the preview for infoView and refreshes. A failed save goes to activity.onSaveFailed.
 */
package app.compress;

import android.content.ContentValues;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.photoreducer.bulkcompressor.MainActivity;
import com.photoreducer.bulkcompressor.R;

import comparators.FileAgeComparator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

public final class SaveImageClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final ScrollView previewScroll;
    public final TextView infoView;
    public SaveImageClickListener(MainActivity activity, ScrollView previewScroll, TextView infoView, int mode){
        this.mode = mode;
        this.activity = activity;
        this.previewScroll = previewScroll;
        this.infoView = infoView;
    }
    @Override
    public final void onClick(View v) {
        switch(mode){
            case 0:
                // With no compressed file the save is reported as failed; the result views below
                // are still shown and refreshUi still runs, but without the saved message.
                boolean saved = false;
                if (activity.compressedFile != null) {
                    try {
                        // Get selected extension from Spinner
                        Spinner spinner = activity.findViewById(R.id.spinner_extension);
                        // The spinner needs a selected item. A null item would throw a
                        // NullPointerException, which the IOException handler below does not
                        // catch.
                        String selectedExtension = spinner.getSelectedItem().toString();

                        // Map selected extension to file extension and MIME type
                        String extension;
                        String mimeType;
                        // Uppercasing makes the match case-insensitive, so "Png" gives ".png" and
                        // "image/png". Any unlisted label falls back to ".jpg" and "image/jpeg".
                        // The choice only names the file and sets its MIME type; the bytes copied
                        // below are the compressed file as it is.
                        switch (selectedExtension.toUpperCase()) {
                            case "JPG":
                                extension = ".jpg";
                                mimeType = "image/jpeg";
                                break;
                            case "JPEG":
                                extension = ".jpeg";
                                mimeType = "image/jpeg";
                                break;
                            case "PNG":
                                extension = ".png";
                                mimeType = "image/png";
                                break;
                            case "WEBP":
                                extension = ".webp";
                                mimeType = "image/webp";
                                break;
                            case "AVIF":
                                extension = ".avif";
                                mimeType = "image/avif";
                                break;
                            default:
                                extension = ".jpg";
                                mimeType = "image/jpeg";
                        }


                        // Generate unique file name with extension
                        String fileName = "resized_compressed_" + System.currentTimeMillis() + extension;
                        // The same Compressed_Images subpath under Downloads is built again for
                        // the pre-29 branch and for the preview listing. All three must change
                        // together, or the preview would list a different folder from the one
                        // written to.
                        String relativePath = Environment.DIRECTORY_DOWNLOADS + "/QReduce Pro Lite/Compressed_Images";

                        // Save using MediaStore API for Android 10 (API 29) and above
                        if (Build.VERSION.SDK_INT >= 29) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                            // RELATIVE_PATH is only accepted from API 29, which is why this branch
                            // is gated on that level.
                            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);

                            Uri uri = activity.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                            // A null insert result ends in onSaveFailed like a copy error.
                            if (uri != null) {
                                // Copies in 1024-byte chunks. Try-with-resources closes both
                                // streams even if a write throws; the entry is then deleted and
                                // the IOException reaches the catch below.
                                try (OutputStream out = activity.getContentResolver().openOutputStream(uri);
                                     InputStream in = Files.newInputStream(activity.compressedFile.toPath())) {
                                    byte[] buf = new byte[1024];
                                    int len;
                                    while ((len = in.read(buf)) > 0) {
                                        out.write(buf, 0, len);
                                    }
                                } catch (IOException e) {
                                    activity.getContentResolver().delete(uri, null, null);
                                    throw e;
                                }

                                // Hide loading progress
                                if (activity.loadingDialog != null && activity.loadingDialog.dialog.isShowing()) {
                                    activity.loadingDialog.hide();
                                }
                                // The toast is reached only after the copy loop completes. An
                                // exception skips it, and saved stays false.
                                Toast.makeText(activity, R.string.the_compressed_image_was_saved_image_was_saved, Toast.LENGTH_SHORT).show();
                            } else {
                                throw new IOException("Failed to create the Downloads entry");
                            }
                        } else {
                            // Save using file system for Android 9 (API 28) and below
                            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            File appDir = new File(downloadDir, "QReduce Pro Lite/Compressed_Images");
                            // The exists check comes first because mkdirs returns false when
                            // nothing was created, even for an existing folder. Only a folder that
                            // is missing and can't be made throws.
                            if (!appDir.exists() && !appDir.mkdirs()) {
                                throw new IOException("Failed to create directory: " + appDir.getAbsolutePath());
                            }
                            File destFile = new File(appDir, fileName);
                            // Both streams are closed when the block ends. An IOException,
                            // including one from opening either file, skips the scan and the toast
                            // and reaches the catch below.
                            try (OutputStream out = new FileOutputStream(destFile);
                                 InputStream in = new FileInputStream(activity.compressedFile)) {
                                byte[] buf = new byte[1024];
                                int len;
                                while ((len = in.read(buf)) > 0) {
                                    out.write(buf, 0, len);
                                }
                            }
                            // Asking the media scanner to index the new path makes it visible to
                            // other apps. The null arguments mean no MIME hint and no completion
                            // callback.
                            MediaScannerConnection.scanFile(activity, new String[]{destFile.getAbsolutePath()}, null, null);

                            // Hide loading progress
                            if (activity.loadingDialog != null && activity.loadingDialog.dialog.isShowing()) {
                                activity.loadingDialog.hide();
                            }
                            Toast.makeText(activity, R.string.the_compressed_image_was_saved_image_was_saved, Toast.LENGTH_SHORT).show();
                        }
                        // saved becomes true only when the whole branch ran without an
                        // IOException. It gates the path message and the preview below.
                        saved = true;

                    } catch (IOException e) {
                        // This catch and the no-file branch both call onSaveFailed, and then both
                        // fall through to the result views.
                        Log.e("MainActivity", "Failed to save compressed image", e);
                        activity.onSaveFailed();
                    }
                } else {
                    activity.onSaveFailed();
                }
                previewScroll.setVisibility(View.GONE);
                infoView.setVisibility(View.VISIBLE);
                activity.fileSizeText.setVisibility(View.VISIBLE);
                activity.resultLayout.setVisibility(View.VISIBLE);
                TextView filemsg = activity.findViewById(R.id.filemsg);
                filemsg.setVisibility(saved ? View.VISIBLE : View.GONE);
                // The text is fixed and does not include fileName; it is visible only when saved
                // is true.
                filemsg.setText("Image saved to:/Download/QReduce Pro Lite/Compressed_Images/...");
                // After a save, the preview lists the folder through the File API on every
                // version. If the folder is missing, nothing is shown. If it can't be listed,
                // listFiles returns null and the "No image found" toast appears.
                File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File folder = new File(downloadDir, "QReduce Pro Lite/Compressed_Images");
                // Check if the folder exists and is valid
                if (saved && folder.exists() && folder.isDirectory()) {

                    // Get the list of files in the folder
                    File[] files = folder.listFiles();
                    // An empty folder takes the same toast branch as an unreadable one.
                    if (files != null && files.length > 0) {
                        // The order comes from FileAgeComparator built with 7. Whatever it puts at
                        // index 0 is displayed, and that entry is not matched against fileName.
                        Arrays.sort(files, new FileAgeComparator(7));

                        // Take the first file after sorting
                        File latestFile = files[0];
                        // A directory or other non-regular entry at index 0 is not loaded. The
                        // placeholder and a toast appear instead, although the save itself
                        // succeeded.
                        if (latestFile.isFile()) {
                            // Load the image if it's a valid file
                            com.bumptech.glide.l_2 requestManager = com.bumptech.glide.b_2.b(activity).c(activity);
                            // Uses compressedImageView's width and height as read now, at tap
                            // time, as the target size. Glide loads the file asynchronously into
                            // that view.
                            new com.bumptech.glide.j_2(requestManager.a,
                                    requestManager, Drawable.class, requestManager.b)
                                    .B(latestFile)
                                    .i(activity.compressedImageView.getWidth(), activity.compressedImageView.getHeight()) // Resize to fit ImageView
                                    .d(X0.j_2.b)
                                    .p()
                                    .j()
                                    .z(activity.compressedImageView);
                        } else {
                            // Not a regular file, show placeholder
                            com.bumptech.glide.l_2 requestManager = com.bumptech.glide.b_2.b(activity).c(activity);
                            com.bumptech.glide.j_2 requestBuilder = new com.bumptech.glide.j_2(requestManager.a, requestManager,
                                    Drawable.class, requestManager.b);
                            requestBuilder.w(requestBuilder.B(Integer.valueOf(R.drawable.ic_image_placeholder)))
                                    .z(activity.compressedImageView);
                            Toast.makeText(activity, "Could not be displayed, but it has been saved.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // No files found
                        Toast.makeText(activity, "No image found in directory.", Toast.LENGTH_SHORT).show();
                    }
                }
                // refreshUi runs after the views above are set, whether the save succeeded or
                // failed or there was no compressedFile.
                activity.refreshUi();
                break;
            default:
                // Other modes skip saving; resultLayout, fileSizeText and filemsg are left as they
                // are.
                previewScroll.setVisibility(View.GONE);
                infoView.setVisibility(View.VISIBLE);
                activity.refreshUi();
                break;
        }
    }
}
