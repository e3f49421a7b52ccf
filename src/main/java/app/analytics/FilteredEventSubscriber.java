/*
 * Holds the event-name filter and the sink, and registers a FilteredEventListener in its
 * constructor so that matching measurement events reach the sink.
 */
package app.analytics;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import events.EventSink;

import java.util.HashSet;

public final class FilteredEventSubscriber {
    public final EventSink bridge;
    public final HashSet eventNames;

    public FilteredEventSubscriber(AppMeasurementSdk appMeasurementSdk, EventSink eventSink) {
        this.bridge = eventSink;
        this.eventNames = new HashSet();
        // The fields are assigned before registering, so the listener sees them.
        appMeasurementSdk.registerOnMeasurementEventListener(new FilteredEventListener(this));
    }
}
