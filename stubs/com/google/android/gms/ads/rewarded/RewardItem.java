// Stand-in for Google Mobile Ads' RewardItem: a blank ad's reward of one.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    public int getAmount() {
        return 1;
    }

    public String getType() {
        return "";
    }
}
