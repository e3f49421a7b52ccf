/*
 * A single click listener whose behaviour is picked by the action code given at construction. Code
 * 0 shares the first entry of Downloads/QReduce Pro Lite/Compressed_Images after sorting with
 * FileAgeComparator, taking the MIME type from the extension spinner. Code 1 opens the result
 * popup menu, and code 2 opens the activity's selected image in a viewer. Any other code opens the
 * first sorted file of the same folder in a viewer.
 */
package app.compress;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.photoreducer.bulkcompressor.MainActivity;
import com.photoreducer.bulkcompressor.R;

import comparators.FileAgeComparator;

import java.io.File;
import java.util.Arrays;

/**
 * @noinspection ALL
 */
public final class ImageActionListener implements View.OnClickListener {
	/**
	 * Selects the onClick branch: 0, 1 or 2, with any other value falling to the default.
	 */
	public final int action;
	public final MainActivity activity;
	
	public ImageActionListener(MainActivity activity, int action) {
		this.action = action;
        this.activity = activity;
    }
	
	@Override
	public void onClick(View view) {
		switch (action) {
			case 0:
				File downloadsDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				File compressedImagesDir = new File(downloadsDirectory, "QReduce Pro Lite/Compressed_Images");
				
				// Problems are reported through UiUpdateTask on the UI thread: code 2 for a
				// missing folder, 1 for an empty or unlistable one, 0 when the first entry is not
				// a file.
				if (!compressedImagesDir.exists() || !compressedImagesDir.isDirectory()) {
					activity.runOnUiThread(new UiUpdateTask(activity, 2));
					return;
				}
				
				// listFiles returns null when the path cannot be listed, hence the null check
				// below.
				File[] imageFiles = compressedImagesDir.listFiles();
				
				if (imageFiles == null || imageFiles.length <= 0) {
					activity.runOnUiThread(new UiUpdateTask(activity, 1));
					return;
				}
				
				// Only the first sorted entry is tried; if it is a directory the share stops
				// instead of moving on to the next entry.
				Arrays.sort(imageFiles, new FileAgeComparator(6));
				File latestImageFile = imageFiles[0];
				
				if (!latestImageFile.isFile()) {
					activity.runOnUiThread(new UiUpdateTask(activity, 0));
					return;
				}
				
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				// The type follows the spinner choice, not the file's own name; e.g. "webp" gives
				// image/webp, while anything unlisted, such as "jpg", falls back to image/jpeg.
				String extension = ((Spinner) activity.findViewById(R.id.spinner_extension)).getSelectedItem().toString().toUpperCase();
				String mimeType;
				switch (extension) {
					case "PNG":
						mimeType = "image/png";
						break;
					case "AVIF":
						mimeType = "image/avif";
						break;
					case "WEBP":
						mimeType = "image/webp";
						break;
					default:
						mimeType = "image/jpeg";
						break;
				}
				
				shareIntent.setType(mimeType);
				// The authority is fixed here, while the default branch builds it from the package
				// name; FileProvider throws if the authority has no matching provider.
				shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.photoreducer.bulkcompressor.provider", latestImageFile));
				// Lets the receiving app read the content URI through this grant.
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));
				return;
			case 1:
				PopupMenu popupMenu = new PopupMenu(activity, view);
				popupMenu.getMenuInflater().inflate(R.menu.result_menu, popupMenu.getMenu());
				
				// Item clicks in the menu are handled by MenuActionListener for this activity.
				popupMenu.setOnMenuItemClickListener(new MenuActionListener(activity));
				popupMenu.show();
				return;
			case 2:
				if (activity.selectedImageUri != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					
					intent.setDataAndType(activity.selectedImageUri, "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					try {
						activity.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(activity, "No app found to open this image", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity, "No image selected.", Toast.LENGTH_SHORT).show();
				}
				return;
			default:
				File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				File resultDirectory = new File(folder, "QReduce Pro Lite/Compressed_Images");
				// Unlike case 0, failures here are logged and shown as toasts directly, and the
				// first sorted entry is not checked to be a file.
				if (resultDirectory.exists() && resultDirectory.isDirectory()) {
					File[] files = resultDirectory.listFiles();
					if (files != null && files.length > 0) {
						
						Arrays.sort(files, new FileAgeComparator(8));
						File compressedImageFile = files[0];
						
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri imageUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", compressedImageFile);
						intent.setDataAndType(imageUri, "image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						
						try {
							activity.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(activity, "No app found to open this image", Toast.LENGTH_SHORT).show();
						}
					} else {
						Log.e("ImageLoader", "No valid image files found in the directory");
						Toast.makeText(activity, "No images found in the directory.", Toast.LENGTH_SHORT).show();
					}
				} else {
					Log.e("ImageLoader", "Directory does not exist");
					Toast.makeText(activity, "The directory does not exist or is invalid.", Toast.LENGTH_SHORT).show();
				}
		}
	}
}
