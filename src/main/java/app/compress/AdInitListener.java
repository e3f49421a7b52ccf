/*
 * Receives the Mobile Ads SDK's initialization callback, which UiUpdateTask id 8 registers. It
 * logs each adapter's status, then posts UiUpdateTask id 13 to the UI thread. Id 13 has no case of
 * its own, so it falls to the default branch that loads the ads.
 */
package app.compress;

import android.util.Log;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.photoreducer.bulkcompressor.MainActivity;

import java.util.Map;

public final class AdInitListener implements OnInitializationCompleteListener {
    public final MainActivity activity;

    public AdInitListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
        for (String adapterClass : statusMap.keySet()) {
            AdapterStatus status = statusMap.get(adapterClass);
            // One debug line per adapter with its description and latency; the loop only logs and
            // does not affect ad loading.
            Log.d("Compress Image", String.format(
                    "Adapter name: %s, Description: %s, Latency: %d",
                    adapterClass, status.getDescription(), status.getLatency()));
        }
        // Start loading ads here...
        activity.runOnUiThread(new UiUpdateTask(activity, 13));
    }
}
