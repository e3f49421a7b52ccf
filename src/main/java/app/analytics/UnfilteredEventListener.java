package app.analytics;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class UnfilteredEventListener implements AppMeasurementSdk.OnEventListener {
    public final UnfilteredEventSubscriber subscriber;

    public UnfilteredEventListener(UnfilteredEventSubscriber unfilteredEventSubscriber) {
        this.subscriber = unfilteredEventSubscriber;
    }

    @Override // com.google.android.gms.measurement.api.AppMeasurementSdk.OnEventListener
    public final void onEvent(String str, String str2, Bundle bundle, long j) {
        // Forwards every event with a non-null origin unless its name is in
        // EventNameFilter.excludedNames.
        if (str != null && !EventNameFilter.excludedNames.contains(str2)) {
            Bundle bundle2 = new Bundle();
            bundle2.putString("name", str2);
            bundle2.putLong("timestampInMillis", j);
            bundle2.putBundle("params", bundle);
            // Code 3 carries the name, the timestamp and the original params bundle as received.
            this.subscriber.bridge.dispatch(3, bundle2);
        }
    }
}
