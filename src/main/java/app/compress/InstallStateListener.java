/*
 * Reacts to install state changes from a Play Core update. Every type value goes to
 * handleInstallState. That method calls updateHelper.onUpdateDownloaded once the status is
 * DOWNLOADED, ignores INSTALLED, and logs any other status.
 */
package app.compress;

import android.util.Log;

import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.zza;
import com.photoreducer.bulkcompressor.MainActivity;

public final class InstallStateListener implements InstallStateUpdatedListener {
    public final int type;
    public final MainActivity activity;

    public InstallStateListener(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    public final void onInstallStateUpdated(zza state) {
        switch (type) {
            default: handleInstallState(state);
        }
    }

    private void handleInstallState(zza state) {
        // The switch compares state.a with InstallStatus constants; DOWNLOADED is the only status
        // that leads to an action.
        switch (state.a) {
            case InstallStatus.DOWNLOADED:
                activity.updateHelper.onUpdateDownloaded();
                break;
            case InstallStatus.INSTALLED:
                break;
            default:
                Log.i("DownloadActivity", "InstallStateUpdatedListener: state: " + state.a);
                break;
        }
    }
}
