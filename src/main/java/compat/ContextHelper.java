/*
 * Static wrappers that forward a permission check and a colour lookup straight to the given
 * Context.
 */
package compat;

import android.content.Context;

/** Context calls shared by the listeners. */
public final class ContextHelper {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
