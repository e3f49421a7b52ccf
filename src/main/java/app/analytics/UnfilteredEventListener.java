/*
 * Forwards measurement events that have a non-null origin and whose name is not in
 * EventNameFilter.excludedNames. It repackages the name, timestamp and original params into a new
 * bundle and dispatches it with code 3.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class UnfilteredEventListener implements AppMeasurementSdk.OnEventListener {
    public final UnfilteredEventSubscriber subscriber;

    public UnfilteredEventListener(UnfilteredEventSubscriber unfilteredEventSubscriber) {
        this.subscriber = unfilteredEventSubscriber;
    }

    @Override // com.google.android.gms.measurement.api.AppMeasurementSdk.OnEventListener
    public final void onEvent(String origin, String name, Bundle params, long timestampInMillis) {
        // A null origin drops the event even when its name is not excluded.
        if (origin != null && !EventNameFilter.excludedNames.contains(name)) {
            Bundle bundle2 = new Bundle();
            bundle2.putString("name", name);
            bundle2.putLong("timestampInMillis", timestampInMillis);
            bundle2.putBundle("params", params);
            this.subscriber.bridge.dispatch(3, bundle2);
        }
    }
}
