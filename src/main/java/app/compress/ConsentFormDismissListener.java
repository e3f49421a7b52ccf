/*
 * Handles the closing of a shown consent form. It clears the manager's formShowing flag, logs
 * either success or the error message, and passes the error to the callback, or null on success.
 */
package app.compress;

import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentFormDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final MultiCallback callback;
    public final ConsentManager manager;

    public ConsentFormDismissListener(ConsentManager consentManager, MultiCallback multiCallback) {
        this.manager = consentManager;
        this.callback = multiCallback;
    }

    @Override // com.google.android.ump.ConsentForm.OnConsentFormDismissedListener
    public final void onConsentFormDismissed(FormError formError) {
        // This is cleared before the callback runs, so gatherConsent calls made from the callback
        // are no longer skipped.
        this.manager.formShowing = false;
        if (formError != null) {
            Log.e("ConsentManager", "Consent form dismissed with error: " + formError.getMessage());
        } else {
            Log.d("ConsentManager", "Consent form dismissed successfully.");
        }
        this.callback.handleConsentResult(formError);
    }
}
