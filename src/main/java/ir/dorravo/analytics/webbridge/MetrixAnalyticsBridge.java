/*
 * Each call builds a new bridge instance, injects it into the given WebView under the fixed name
 * and returns it for the caller to keep.
 */
package ir.dorravo.analytics.webbridge;

import android.annotation.SuppressLint;
import android.webkit.WebView;

/**
 * Gives a page in a WebView the analytics side of the SDK, as the JavaScript object "DorravoAnalytics".
 */
public final class MetrixAnalyticsBridge {
    public static final String JS_INTERFACE_NAME = "DorravoAnalytics";

    /**
     * Silences the lint warning about exposing a Java object to page script.
     */
    @SuppressLint("AddJavascriptInterface")
    public static MetrixBridgeInstance registerAndGetInstance(WebView webView) {
        MetrixBridgeInstance instance = new MetrixBridgeInstance(webView);
        webView.addJavascriptInterface(instance, JS_INTERFACE_NAME);
        return instance;
    }
}
