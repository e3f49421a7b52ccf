/*
 * Colours the DPI field as text changes. The trimmed text is parsed as an int and looked up in
 * allowedValues. A match gets the dpi_allowed colour; anything else gets red.
 */
package app.compress;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.photoreducer.bulkcompressor.MainActivity;
import com.photoreducer.bulkcompressor.R;

import compat.ContextHelper;

import java.util.List;

public final class ListColorWatcher implements TextWatcher {

    public final MainActivity activity;
    /**
     * This is a raw List checked with contains on a boxed Integer, so only Integer elements can
     * ever match. A list of Strings or Longs would turn every entry red.
     */
    public final List allowedValues;

    public ListColorWatcher(MainActivity activity, List allowedValues) {
        this.activity = activity;
        this.allowedValues = allowedValues;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming lets input with surrounding spaces, such as " 300 ", still parse.
        String input = s.toString().trim();
        try {
            int value = Integer.parseInt(input);
            if (allowedValues.contains(value)) {
                // The colour always goes to activity.dpiField, whichever field this watcher is
                // attached to.
                activity.dpiField.setTextColor(ContextHelper.getColor(activity, R.color.dpi_allowed));
            } else {
                activity.dpiField.setTextColor(Color.RED);
            }
        } catch (NumberFormatException e) {
            // Blank text, a decimal such as 300.5, or a number beyond int range fails to parse and
            // is shown red.
            activity.dpiField.setTextColor(Color.RED);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
