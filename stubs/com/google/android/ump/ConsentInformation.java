// Stand-in for Google's UMP ConsentInformation: consent is not required unless a test asks for the form.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    // 0 unknown, 1 not required, 2 required, 3 obtained.
    static int status;

    /** Test hook: true makes consent required with the form available; false returns to unknown. */
    public static void requireConsentForm(boolean required) {
        status = required ? 2 : 0;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params, OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (status == 0) status = 1;
            success.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return status;
    }

    public boolean isConsentFormAvailable() {
        return status >= 2;
    }

    public boolean canRequestAds() {
        return status != 2;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
