/*
 * Takes the result of loading the picked image and updates the main screen to match. On success it
 * shows the drawable, hides the loading indicator, shows the file size and reveals the compression
 * controls. On failure it hides the indicator and shows a toast. Every change goes to views held
 * by the MainActivity. imageUri is read only to look up the file size after a successful load.
 */
package app.compress;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.photoreducer.bulkcompressor.MainActivity;
import com.photoreducer.bulkcompressor.R;

import n1.b_2;

public final class ImageLoadTarget extends b_2 {
    public final MainActivity activity;
    public final Uri imageUri;

    public ImageLoadTarget(MainActivity activity, Uri imageUri) {
        this.activity = activity;
        this.imageUri = imageUri;
    }

    @Override
    public final void g(Drawable placeholder) {
        // This only logs: no view is changed, so the preview keeps whatever it last showed.
        Log.d("loadImageWithGlide", "Image load cleared");
    }

    @Override
    public void b(Object resource) {
        // The cast has no check, so a resource that is not a Drawable throws ClassCastException
        // here.
        Drawable drawable = (Drawable) resource;

        activity.imagePreview.setImageDrawable(drawable);
        activity.imagePreview.setVisibility(View.VISIBLE);
        activity.loadingIndicator.setVisibility(View.GONE);
        Log.d("loadImageWithGlide", "Image loaded successfully");

        float size = activity.getFileSize(imageUri);
        // The same float byte count is passed twice, divided by 1000 and by 1000000, so the kb_mb
        // format can show both. For example, 2,500,000 bytes gives 2500.0 and 2.5. These are
        // decimal units, not 1024-based.
        activity.imageSizeText.setText(activity.getString(R.string.filesizeinfo, String.format(activity.getString(R.string.kb_mb), size / 1000, size / 1000000)));

        activity.resizeOptionsLayout.setVisibility(View.VISIBLE);
        activity.qualityLayout.setVisibility(View.VISIBLE);
        activity.imageSizeText.setVisibility(View.VISIBLE);
        activity.formatLayout.setVisibility(View.VISIBLE);
        activity.outputLayout.setVisibility(View.VISIBLE);
        activity.compressButton.setVisibility(View.VISIBLE);

        activity.findViewById(R.id.button_container).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.result_text).setVisibility(View.VISIBLE);
        ((TextView) activity.findViewById(R.id.textView)).setText("Select New Image");
        Log.d("loadImageWithGlide", "UI visibility updated after image load");
    }

    @Override
    public final void c(Drawable errorDrawable) {
        // Only the indicator is hidden on failure; the preview and controls keep their previous
        // visibility.
        activity.loadingIndicator.setVisibility(View.GONE);
        Log.e("loadImageWithGlide", "Image failed to load");
        Toast.makeText(activity.getApplicationContext(), "Failed to load image", Toast.LENGTH_SHORT).show();
    }
}
