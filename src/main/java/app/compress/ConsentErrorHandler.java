/*
 * Adapts the consent SDK's form-load failure listener: it resets the shared formShowing flag on
 * the ConsentManager, logs the error, and passes the same FormError to the MultiCallback.
 */
package app.compress;

import android.util.Log;

import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/** A consent form that fails to load clears formShowing, is logged and is reported. */
public final class ConsentErrorHandler implements UserMessagingPlatform.OnConsentFormLoadFailureListener {
    public final int mode;
    public final ConsentManager manager;
    public final MultiCallback callback;

    public ConsentErrorHandler(int mode, ConsentManager manager, MultiCallback callback) {
        this.mode = mode;
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onConsentFormLoadFailure(FormError formError) {
        // Reset before the callback runs, so anything the callback starts already sees no form as
        // showing.
        manager.formShowing = false;
        Log.e("ConsentManager", "Consent form failed to load: " + formError.getMessage());
        callback.handleConsentResult(formError);
    }
}
