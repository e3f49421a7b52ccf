package app.analytics;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.android.gms.measurement.internal.zzjy;

/**
 * Forwards only events whose name is in the subscriber's eventNames set and drops all others.
 */
public final class FilteredEventListener implements AppMeasurementSdk.OnEventListener {
    public final FilteredEventSubscriber subscriber;

    public FilteredEventListener(FilteredEventSubscriber filteredEventSubscriber) {
        this.subscriber = filteredEventSubscriber;
    }

    @Override // com.google.android.gms.measurement.api.AppMeasurementSdk.OnEventListener
    public final void onEvent(String str, String str2, Bundle bundle, long j) {
        FilteredEventSubscriber filteredEventSubscriber = this.subscriber;
        // eventNames starts empty, so nothing is forwarded until names are added.
        if (filteredEventSubscriber.eventNames.contains(str2)) {
            Bundle bundle2 = new Bundle();
            // Use the mapped event name when there is one, else the raw name
            String str3 = zzjy.zza(str2);
            bundle2.putString("events", str3 != null ? str3 : str2);
            // Code 2 carries only the name under "events"; params and timestamp are not passed on.
            filteredEventSubscriber.bridge.dispatch(2, bundle2);
        }
    }
}
