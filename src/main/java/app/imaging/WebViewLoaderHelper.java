package app.imaging;

import android.webkit.WebView;

/**
 * The class loader of the WebView provider (API 28 and up), for CompressionDecoder.
 */
public final class WebViewLoaderHelper {
  public static ClassLoader getWebViewClassLoader() {
    return WebView.getWebViewClassLoader();
  }
}
