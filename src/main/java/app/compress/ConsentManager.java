/*
 * Starts a consent info update for the activity. The outcome goes to ConsentUpdateListener on
 * success and to ConsentErrorCallback on failure, and both report to the MultiCallback. The
 * formShowing flag is set by the update listener and cleared on dismissal, and it blocks a second
 * gathering while a form is up.
 */
package app.compress;

import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.photoreducer.bulkcompressor.MainActivity;

public final class ConsentManager {
    public static ConsentManager instance;
    public final ConsentInformation consentInfo;
    public boolean formShowing = false;

    public ConsentManager(MainActivity mainActivity) {
        this.consentInfo = UserMessagingPlatform.getConsentInformation(mainActivity);
    }

    public final void gatherConsent(MainActivity mainActivity, MultiCallback multiCallback) {
        Log.d("ConsentManager", "Starting consent gathering process...");
        // While a form is up, the call returns without ever invoking the callback.
        if (this.formShowing) {
            Log.d("ConsentManager", "Consent form is already showing. Skipping consent gathering process.");
            return;
        }
        // Default parameters are used, with nothing set on the builder.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        this.consentInfo.requestConsentInfoUpdate(mainActivity, params, new ConsentUpdateListener(this, mainActivity, multiCallback), new ConsentErrorCallback(multiCallback, 19));
    }
}
