/*
 * Keeps the sink for unfiltered events and registers an UnfilteredEventListener on construction,
 * so each qualifying event is dispatched there.
 */
package app.analytics;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import events.EventSink;

public final class UnfilteredEventSubscriber {
    public final EventSink bridge;

    public UnfilteredEventSubscriber(AppMeasurementSdk appMeasurementSdk, EventSink eventSink) {
        this.bridge = eventSink;
        appMeasurementSdk.registerOnMeasurementEventListener(new UnfilteredEventListener(this));
    }
}
