/*
 * Adapts the consent SDK's info-update failure listener to MultiCallback: on failure the
 * FormError's message is logged under the ConsentManager tag, and the same error object is passed
 * on to handleConsentResult.
 */
package app.compress;

import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

/** A failed consent-info update is logged and still reported to the callback. */
public final class ConsentErrorCallback implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final MultiCallback callback;
    public final int mode;

    public ConsentErrorCallback(MultiCallback callback, int mode) {
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
        // Logged before forwarding, so the message is recorded even if the callback throws.
        Log.e("ConsentManager", "Consent info update failed: " + formError.getMessage());
        callback.handleConsentResult(formError);
    }
}
