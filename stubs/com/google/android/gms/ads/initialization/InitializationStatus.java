// Stand-in for Google Mobile Ads' InitializationStatus: one ready adapter.
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

public class InitializationStatus {
    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return Collections.singletonMap("com.google.android.gms.ads.MobileAds", new AdapterStatus());
    }
}
