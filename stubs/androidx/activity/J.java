// Stand-in for androidx.activity's system-bar style (obfuscated J); CompressionDecoder only names the type.
package androidx.activity;

public class J {
}
