// Stand-in for Play Core's AppUpdateManager: no update unless a test says so; the flow downloads and installs at once.
package updates;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.zza;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Play Core, update info is fixed by the test hook, and the flow shows nothing, only
 * reporting DOWNLOADED; completeUpdate just reports INSTALLED, without restarting.
 */
public class UpdateManager {
    private static boolean updateAvailable;
    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();

    /** Test hook: true offers an update of either type. */
    public static void setUpdateAvailable(boolean available) {
        updateAvailable = available;
    }

    public static UpdateManager create(Context context) {
        return new UpdateManager();
    }

    public Task<UpdateInfo> getAppUpdateInfo() {
        return new Task<>(updateAvailable ? new UpdateInfo(2, 0, 1) : new UpdateInfo(1));
    }

    public void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public void startUpdateFlow(UpdateInfo info, Activity activity, UpdateOptions options) {
        report(InstallStatus.DOWNLOADED);
    }

    public void completeUpdate() {
        report(InstallStatus.INSTALLED);
    }

    private void report(int status) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (InstallStateUpdatedListener listener : listeners) listener.onInstallStateUpdated(new zza(status));
        });
    }
}
