/*
 * Validates the compress screen's inputs when the button is tapped and then starts compression,
 * either directly or behind an ad prompt. The listener only holds references; all state it reads
 * and writes (error text, size fields, spinner, pro-mode switch, selected image, ads) lives on the
 * MainActivity. Checks run in a fixed order: target size, unit, a small set of forbidden sizes,
 * comparison with the original file size, then resolution and DPI settings when pro mode is on.
 * The first failing size check stops the click, while the pro-mode checks collect every problem
 * into one numbered message.
 */
package app.compress;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import builders.DialogBuilder;
import com.photoreducer.bulkcompressor.MainActivity;
import com.photoreducer.bulkcompressor.R;
import dialog.DialogParams;

import java.util.List;
import java.util.Objects;

public final class CompressClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final TextView button;
    public final EditText widthInput;
    public final EditText heightInput;
    /**
     * Only used through contains() with an autoboxed Integer and in an error message, so it must
     * hold Integer values for a typed DPI to match.
     */
    public final List dpiOptions;

    public CompressClickListener(MainActivity mainActivity, TextView textView, EditText editText, EditText editText2, List list) {
        this.activity = mainActivity;
        this.button = textView;
        this.widthInput = editText;
        this.heightInput = editText2;
        this.dpiOptions = list;
    }

    @Override
    public final void onClick(View view) {
        List dpiOptions2 = this.dpiOptions;
        MainActivity activity2 = this.activity;
        TextView button2 = this.button;
        EditText widthInput2 = this.widthInput;
        EditText heightInput2 = this.heightInput;
        // The button is disabled at once and a task for it is posted 1000 ms later on the view's
        // queue, so rapid repeated taps within that second do not re-run this method.
        button2.setEnabled(false);
        view.postDelayed(new EnableViewTask(button2, 1), 1000);
        // Clears any message left from an earlier click before the new checks start.
        activity2.errorText.setVisibility(View.GONE);
        String sizeStr = activity2.targetSizeInput.getText().toString().trim();
        if (sizeStr.isEmpty()) {
            activity2.errorText.setText("❌ Error: Please enter target size.");
            activity2.errorText.setVisibility(View.VISIBLE);
            Toast.makeText(activity2, "Please enter target size.", Toast.LENGTH_SHORT).show();
            return;
        }

        long targetSize;
        try {
            // Text that is not a whole number, or is beyond the long range, throws here and stops
            // the click with a message.
            targetSize = Long.parseLong(sizeStr);
        } catch (NumberFormatException e) {
            activity2.errorText.setText("❌ Error: Invalid number format for target size.");
            activity2.errorText.setVisibility(View.VISIBLE);
            Toast.makeText(activity2, "Invalid number format.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only zero is rejected at this point; later checks handle the size against the unit and
        // the file.
        if (targetSize == 0) {
            activity2.errorText.setText("❌ Error: Target size cannot be 0.");
            activity2.errorText.setVisibility(View.VISIBLE);
            Toast.makeText(activity2, "Target size cannot be 0.", Toast.LENGTH_SHORT).show();
            return;
        }

        String unit = activity2.sizeUnitSpinner.getSelectedItem().toString();
        long targetSizeBytes;
        // Units are decimal, so "5" with MB gives 5,000,000 bytes and "250" with KB gives 250,000
        // bytes; any other spinner item stops the click.
        if (unit.equals("MB")) {
            targetSizeBytes = targetSize * 1_000_000;
        } else if (unit.equals("KB")) {
            targetSizeBytes = targetSize * 1_000;
        } else {
            activity2.errorText.setText("❌ Error: Unsupported size unit selected.");
            activity2.errorText.setVisibility(View.VISIBLE);
            Toast.makeText(activity2, "Unsupported size unit", Toast.LENGTH_SHORT).show();
            return;
        }

        // Exact byte values only, so "2" with KB gives 2000 and is refused with "2 KB", while "5"
        // with KB (5000) passes on.
        if (targetSizeBytes == 1000 || targetSizeBytes == 2000 || 
            targetSizeBytes == 3000 || targetSizeBytes == 4000) {
            activity2.errorText.setText("❌ Error: Target size of " + (targetSizeBytes/1000) + " KB is not allowed.");
            activity2.errorText.setVisibility(View.VISIBLE);
            Toast.makeText(activity2, "Target size of " + (targetSizeBytes/1000) + " KB is not allowed", Toast.LENGTH_SHORT).show();
            return;
        }

        // A target larger than the selected image's size is refused and the result area is hidden;
        // an equal size still passes.
        if (targetSizeBytes > activity2.getFileSize(activity2.selectedImageUri)) {
            activity2.errorText.setText("❌ Error: Target size must be less than original size.");
            activity2.errorText.setVisibility(View.VISIBLE);
            Toast.makeText(activity2, R.string.target_size_error, Toast.LENGTH_SHORT).show();
            activity2.resultLayout.setVisibility(View.GONE);
            activity2.imagePreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return;
        }

        // On API 30 and later the keyboard is hidden through the insets controller, and
        // requireNonNull throws if the decor view has none; older versions set the soft input
        // state instead.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController windowInsetsController = activity2.getWindow().getDecorView().getWindowInsetsController();
            Objects.requireNonNull(windowInsetsController);
            windowInsetsController.hide(WindowInsets.Type.ime());
        } else {
            activity2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        activity2.errorText.setVisibility(View.GONE);
        StringBuilder errorBuilder = new StringBuilder();
        boolean hasError = false;
        // Incremented by each recorded problem, so a missing DPI followed by an out-of-range px
        // width reads "Problem 1" then "Problem 2".
        int step = 1;

        // Resolution settings are validated only in pro mode; problems are numbered in order.
        if (activity2.proModeSwitch.isChecked()) {
            String dpiStr = activity2.dpiField.getText().toString().trim();
            String unit2 = activity2.selectedResolutionUnit;

            // DPI is checked only for physical units; for "px" an empty or odd DPI field is
            // ignored.
            if (!"px".equals(unit2)) {
                if (dpiStr.isEmpty()) {
                    errorBuilder.append("❌ Problem ").append(step++).append(": DPI is required for unit '").append(unit2).append("'\n");
                    hasError = true;
                } else {
                    try {
                        int dpi = Integer.parseInt(dpiStr);
                        if (!dpiOptions2.contains(dpi)) {
                            errorBuilder.append("❌ Problem ").append(step++).append(": DPI must be one of ").append(dpiOptions2).append("\n");
                            hasError = true;
                        }
                    } catch (NumberFormatException e) {
                        errorBuilder.append("❌ Problem ").append(step++).append(": DPI must be a valid integer\n");
                        hasError = true;
                    }
                }
            }

            try {
                // Both values are parsed in one try, so if the width fails the height is never
                // read and a single "valid numbers" problem is recorded.
                float width = Float.parseFloat(widthInput2.getText().toString().trim());
                float height = Float.parseFloat(heightInput2.getText().toString().trim());

                // Each unit has its own inclusive range; for example 0.5 inches passes, while 0.02
                // inches or 14 inches fails, and any unit outside the four cases is reported as
                // invalid.
                switch (unit2) {
                    case "px":
                        if (width < 10 || width > 10000 || height < 10 || height > 10000) {
                            errorBuilder.append("❌ Problem ").append(step++).append(": Width/Height in px must be 10 - 10000\n");
                            hasError = true;
                        }
                        break;
                    case "inches":
                        if (width < 0.03f || width > 13.33f || height < 0.03f || height > 13.33f) {
                            errorBuilder.append("❌ Problem ").append(step++).append(": Width/Height in inches must be 0.03 - 13.33\n");
                            hasError = true;
                        }
                        break;
                    case "mm":
                        if (width < 0.85f || width > 338.67f || height < 0.85f || height > 338.67f) {
                            errorBuilder.append("❌ Problem ").append(step++).append(": Width/Height in mm must be 0.85 - 338.67\n");
                            hasError = true;
                        }
                        break;
                    case "cm":
                        if (width < 0.08f || width > 33.87f || height < 0.08f || height > 33.87f) {
                            errorBuilder.append("❌ Problem ").append(step++).append(": Width/Height in cm must be 0.08 - 33.87\n");
                            hasError = true;
                        }
                        break;
                    default:
                        errorBuilder.append("❌ Problem ").append(step++).append(": Invalid unit\n");
                        hasError = true;
                        break;
                }
            } catch (NumberFormatException e) {
                errorBuilder.append("❌ Problem ").append(step++).append(": Width/Height must be valid numbers\n");
                hasError = true;
            }

            // All collected problems are shown together; trim() removes the final newline.
            if (hasError) {
                activity2.errorText.setText(errorBuilder.toString().trim());
                activity2.errorText.setVisibility(View.VISIBLE);
                Toast.makeText(activity2, "Fix errors below.", Toast.LENGTH_LONG).show();
                return;
            } else {
                activity2.errorText.setVisibility(View.GONE);
            }
        }

        // Pro mode passing validation does not compress directly: a non-cancelable dialog offers a
        // watch-ad button or Cancel, and compression is left to the listeners set here.
        if (activity2.proModeSwitch.isChecked()) {
            DialogBuilder builder = new DialogBuilder(activity2);
            DialogParams alert = builder.params;
            
            alert.title = "🔓 Unlock Pro Mode";
            alert.message = "To access advanced resolution settings, watch an ad.";
            alert.cancelable = false;

            WatchAdClickListener watchAdListener = new WatchAdClickListener(activity2, 1);
            alert.positiveText = "Watch Ad";
            alert.positiveListener = watchAdListener;
            DismissDialogListener cancelListener = new DismissDialogListener();
            alert.negativeText = "Cancel";
            alert.negativeListener = cancelListener;
            
            builder.create().show();
        } else {
            // Without pro mode, compression starts right after show() is called whether or not an
            // interstitial was loaded, so it does not wait for the ad to close.
            if (activity2.interstitialAd != null) {
                activity2.interstitialAd.show(activity2);
            } else {
                Log.d("AdMob", "Interstitial not loaded.");
            }
            activity2.startCompression();
        }
    }
}
