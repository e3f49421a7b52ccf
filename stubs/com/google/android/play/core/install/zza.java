// Stand-in for Play Core's install state (obfuscated zza): a holds the InstallStatus.
package com.google.android.play.core.install;

public class zza {
    public final int a;

    public zza(int a) {
        this.a = a;
    }
}
