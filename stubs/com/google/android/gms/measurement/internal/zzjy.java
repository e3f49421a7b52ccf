// Stand-in for Firebase's event-name table: maps some internal event names to public ones.
package com.google.android.gms.measurement.internal;

public final class zzjy {
    private static final String[] NAMES = {"_s", "session_start", "_e", "user_engagement", "_ai", "app_install"};

    public static String zza(String name) {
        for (int i = 0; i < NAMES.length; i += 2) {
            if (NAMES[i].equals(name)) {
                return NAMES[i + 1];
            }
        }
        return null;
    }
}
