// Stand-in for Firebase's AnalyticsConnectorRegistrar: its component factory gives the connector,
// here the measurement SDK of the container's Context.
package com.google.firebase.analytics.connector.internal;

import A2.z_2;
import android.content.Context;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public class AnalyticsConnectorRegistrar {
    public static Object _lambda$getComponents$0(z_2 container) {
        return AppMeasurementSdk.getInstance(container.get(Context.class));
    }
}
