// Stand-in for Google Mobile Ads' AdapterStatus: ready at once.
package com.google.android.gms.ads.initialization;

public class AdapterStatus {
    public String getDescription() {
        return "Ready";
    }

    public int getLatency() {
        return 0;
    }
}
