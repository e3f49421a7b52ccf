/*
 * Serves two steps of the consent flow. As the info-update listener, it reads the consent status
 * and decides whether a form is needed. As the form-load listener, it shows the loaded form.
 * Status 2 with an available form sets formShowing and loads the form, using a fresh instance of
 * this class as the load listener. Every other case reports null to the callback immediately.
 */
package app.compress;

import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.photoreducer.bulkcompressor.MainActivity;

public final class ConsentUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener, UserMessagingPlatform.OnConsentFormLoadSuccessListener {

    public final MainActivity activity;
    public final MultiCallback callback;
    public final ConsentManager manager;

    public ConsentUpdateListener(ConsentManager consentManager, MainActivity mainActivity, MultiCallback multiCallback) {
        this.manager = consentManager;
        this.activity = mainActivity;
        this.callback = multiCallback;
    }

    @Override // com.google.android.ump.UserMessagingPlatform.OnConsentFormLoadSuccessListener
    public final void onConsentFormLoadSuccess(ConsentForm consentForm) {
        Log.d("ConsentManager", "Consent form loaded successfully.");
        // Dismissal goes to ConsentFormDismissListener, which clears formShowing and finishes the
        // callback.
        consentForm.show(this.activity, new ConsentFormDismissListener(this.manager, this.callback));
    }

    @Override // com.google.android.ump.ConsentInformation.OnConsentInfoUpdateSuccessListener
    public final void onConsentInfoUpdateSuccess() {
        ConsentManager consentManager = this.manager;
        Log.d("ConsentManager", "Consent info successfully updated.");
        ConsentInformation consentInformation = consentManager.consentInfo;
        int consentStatus = consentInformation.getConsentStatus();
        MultiCallback multiCallback = this.callback;
        // Any status other than 2 ends the flow with a null error, the same result as success.
        if (consentStatus == 2) {
            if (consentInformation.isConsentFormAvailable()) {
                // The flag is set before loading, so a gatherConsent arriving meanwhile is
                // skipped.
                consentManager.formShowing = true;
                Log.d("ConsentManager", "Consent form is available. Attempting to load and show...");
                MainActivity mainActivity = this.activity;
                // The new instance carries the same manager, activity and callback, and load
                // failures go to ConsentErrorHandler.
                UserMessagingPlatform.loadConsentForm(mainActivity, new ConsentUpdateListener(consentManager, mainActivity, multiCallback), new ConsentErrorHandler(7, consentManager, multiCallback));
                return;
            }
            Log.d("ConsentManager", "Consent form not required. Proceeding without showing the form.");
            // Status 2 without an available form is reported exactly like success.
            multiCallback.handleConsentResult(null);
            return;
        }
        Log.d("ConsentManager", "Consent not required or already given.");
        multiCallback.handleConsentResult(null);
    }
}
