// Stand-in for Firebase's AppMeasurementSdk: a logged event reaches every registered listener.
package com.google.android.gms.measurement.api;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real SDK, logEvent uploads nothing; it calls listeners synchronously on the caller's
 * thread.
 */
public class AppMeasurementSdk {
    private static AppMeasurementSdk instance;
    private final List<OnEventListener> listeners = new ArrayList<>();

    public static synchronized AppMeasurementSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppMeasurementSdk();
        }
        return instance;
    }

    public void registerOnMeasurementEventListener(OnEventListener listener) {
        listeners.add(listener);
    }

    public void logEvent(String origin, String name, Bundle params) {
        long now = System.currentTimeMillis();
        for (OnEventListener listener : listeners) {
            listener.onEvent(origin, name, params, now);
        }
    }

    public interface OnEventListener {
        void onEvent(String origin, String name, Bundle params, long timestampInMillis);
    }
}
