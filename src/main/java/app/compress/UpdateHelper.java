/*
 * Prompts for a restart after an update download: a DialogBuilder is filled with fixed text and
 * one Restart button whose listener calls completeUpdate on the UpdateManager given at
 * construction.
 */
package app.compress;

import builders.DialogBuilder;
import com.photoreducer.bulkcompressor.MainActivity;
import dialog.DialogParams;
import updates.UpdateManager;

/** Asks the user to restart once an update is downloaded, and completes it on "Restart". */
public final class UpdateHelper {
    public final MainActivity activity;
    public final UpdateManager updateManager;

    public UpdateHelper(MainActivity activity, UpdateManager updateManager) {
        this.activity = activity;
        this.updateManager = updateManager;
    }

    public void onUpdateDownloaded() {
        DialogBuilder builder = new DialogBuilder(activity);
        DialogParams params = builder.params;
        params.title = "Update ready";
        params.message = "An update has been downloaded. Restart to install it.";
        // With cancelable off and no negative text, the Restart button is the only way out of the
        // dialog.
        params.cancelable = false;
        params.positiveText = "Restart";
        // completeUpdate is reached only through this button.
        params.positiveListener = (dialog, which) -> updateManager.completeUpdate();
        builder.create().show();
    }
}
