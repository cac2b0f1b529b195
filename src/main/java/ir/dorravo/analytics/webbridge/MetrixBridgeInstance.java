/*
 * The page calls setUserIdListener on the injected object, which registers a
 * ForwardingUserIdListener for the page's event id with the SDK's user id provider. sendUserId
 * carries a user id back as a guarded script call run on the main thread.
 */
package ir.dorravo.analytics.webbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.webbridge.ForwardingUserIdListener;

import ir.dorravo.di.CoreComponent;
import ir.dorravo.internal.MetrixException;
import ir.dorravo.internal.MetrixInternals;

import org.json.JSONObject;

/**
 * The page's calls into the analytics side of the SDK. Answers go back to the page's global
 * function dorravoAnalyticsCallback(eventId, value), with the event id that the page gave.
 */
public final class MetrixBridgeInstance {
    public static final String JS_CALLBACK = "dorravoAnalyticsCallback";

    public final WebView webView;

    public MetrixBridgeInstance(WebView webView) {
        this.webView = webView;
    }

    /**
     * The page asks for the user id; it gets it under the event id once it is captured.
     */
    @JavascriptInterface
    public void setUserIdListener(String eventId) {
        // Looked up on each call; until the SDK has registered its CoreComponent, the call ends in
        // MetrixException and registers no listener.
        CoreComponent coreComponent = MetrixInternals.INSTANCE.getComponent(CoreComponent.class);
        if (coreComponent == null) {
            throw new MetrixException("Error trying to retrieve core component in web bridge");
        }
        coreComponent.userIdProvider().setUserIdListener(new ForwardingUserIdListener(this, 1, eventId));
    }

    /**
     * Hands the user id to the page's callback for the event id, on the WebView's UI thread.
     */
    public static void sendUserId(MetrixBridgeInstance instance, String eventId, String userId) {
        // JSONObject.quote turns each value into an escaped, quoted script string. For event e1
        // and user u7 this reads window.dorravoAnalyticsCallback &&
        // window.dorravoAnalyticsCallback("e1", "u7"); and the && skips the call when the page
        // defines no such function.
        String script = "window." + JS_CALLBACK + " && window." + JS_CALLBACK + "("
                + JSONObject.quote(eventId) + ", " + JSONObject.quote(userId) + ");";
        // evaluateJavascript must run on the UI thread, whichever thread calls this; its result is
        // discarded.
        new Handler(Looper.getMainLooper()).post(() -> instance.webView.evaluateJavascript(script, null));
    }
}
