/*
 * Reacts to a unit choice in an adapter view. It stores the item's text in
 * activity.selectedResolutionUnit and switches the width and height fields between pixel mode and
 * any other unit. In px mode the DPI field and label are hidden and only whole numbers can be
 * typed. Any other unit shows the DPI controls and allows decimals. The unit labels beside both
 * fields always show the chosen text.
 */
package app.compress;

import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.photoreducer.bulkcompressor.MainActivity;

public final class UnitSelectedListener implements AdapterView.OnItemSelectedListener {

    public final EditText widthField;
    public final MainActivity activity;
    public final EditText heightField;

    public UnitSelectedListener(MainActivity activity, EditText widthField, EditText heightField) {
        this.activity = activity;
        this.widthField = widthField;
        this.heightField = heightField;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The item's toString becomes the unit, so the px check below depends on the item text
        // being exactly px.
        String newUnit = parent.getItemAtPosition(position).toString();
        activity.selectedResolutionUnit = newUnit;
        Log.d("DEBUG_SELECTED_UNIT", "Updated selectedResolutionUnit: " + activity.selectedResolutionUnit);
        // This is an exact, case-sensitive match: PX, or any other string, takes the else branch.
        if (activity.selectedResolutionUnit.equals("px")) {
            activity.widthUnitText.setText("px");
            activity.heightUnitText.setText("px");
            activity.dpiField.setVisibility(View.GONE);
            activity.dpiLabel.setVisibility(View.GONE);
            // Number input without the decimal flag keeps pixel sizes whole.
            widthField.setInputType(InputType.TYPE_CLASS_NUMBER);
            heightField.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            // The label shows the raw item text, whatever unit it names.
            activity.widthUnitText.setText(activity.selectedResolutionUnit);
            activity.heightUnitText.setText(activity.selectedResolutionUnit);
            activity.dpiField.setVisibility(View.VISIBLE);
            activity.dpiLabel.setVisibility(View.VISIBLE);
            // The decimal flag lets values such as 2.5 be typed for non-pixel units.
            widthField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            heightField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        Log.d("DEBUG_SELECTED_UNIT", "Updated selectedResolutionUnit: " + activity.selectedResolutionUnit);
    }


    @Override
    public final void onNothingSelected(AdapterView parent) {
    }

}
