/*
 * Listens for measurement events and forwards only those whose names the owning subscriber has
 * registered. For each match it sends a new bundle holding just the event name under "events" to
 * the subscriber's sink with code 2.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.android.gms.measurement.internal.zzjy;

public final class FilteredEventListener implements AppMeasurementSdk.OnEventListener {
    public final FilteredEventSubscriber subscriber;

    public FilteredEventListener(FilteredEventSubscriber filteredEventSubscriber) {
        this.subscriber = filteredEventSubscriber;
    }

    @Override // com.google.android.gms.measurement.api.AppMeasurementSdk.OnEventListener
    public final void onEvent(String origin, String name, Bundle params, long timestampInMillis) {
        // The set starts empty, so nothing is forwarded until names are added to it.
        if (subscriber.eventNames.contains(name)) {
            Bundle bundle2 = new Bundle();
            // Use the mapped event name when there is one, else the raw name
            String mappedName = zzjy.zza(name);
            bundle2.putString("events", mappedName != null ? mappedName : name);
            // Origin, params and timestamp are dropped; only the name reaches the sink.
            subscriber.bridge.dispatch(2, bundle2);
        }
    }
}
