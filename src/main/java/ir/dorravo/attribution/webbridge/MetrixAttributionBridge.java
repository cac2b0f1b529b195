/*
 * Each call builds a new attribution bridge instance, injects it into the WebView under the fixed
 * name and returns it for the caller to hold.
 */
package ir.dorravo.attribution.webbridge;

import android.annotation.SuppressLint;
import android.webkit.WebView;

/**
 * Gives a page in a WebView the attribution side of the SDK, as the JavaScript object "DorravoAttribution".
 */
public final class MetrixAttributionBridge {
    public static final String JS_INTERFACE_NAME = "DorravoAttribution";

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
