/*
 * Turns a popup menu choice into one of the ImageActionListener actions that MainActivity's
 * buttons use, so the menu and the buttons share one code path.
 */
package app.compress;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.photoreducer.bulkcompressor.MainActivity;
import com.photoreducer.bulkcompressor.R;

/**
 * The result menu's items: share the compressed image, view it, or view the original.
 */
public final class MenuActionListener implements PopupMenu.OnMenuItemClickListener {
    public final MainActivity activity;

    public MenuActionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        // Codes match the buttons: share is 0, view is 3 and view original is 2; any other item id
        // becomes -1.
        int action = id == R.id.menu_share ? 0 : id == R.id.menu_view ? 3 : id == R.id.menu_view_original ? 2 : -1;
        // Returning false marks the click as unhandled.
        if (action < 0) {
            return false;
        }
        new ImageActionListener(activity, action).onClick(null);
        return true;
    }
}
