/*
 * Plain JUnit checks of the URL rules that decide which pages stay in the WebView and may use the
 * bridge. A second test covers recognising a saved file's type from its leading bytes.
 */
package app.webbridge;

import static app.webbridge.WebViewUrlHelper.hasPath;
import static app.webbridge.WebViewUrlHelper.isAllowedUrl;
import static app.webbridge.WebViewUrlHelper.isSkippableUrl;
import static app.webbridge.WebViewUrlHelper.isTrustedUrl;
import static app.webbridge.WebViewUrlHelper.isWebUri;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URI;

import org.junit.Test;

public class WebViewUrlHelperTest {
    @Test
    public void trustChecks() {
        // Trusted means https on the site's host or one of its subdomains. The host is matched
        // without case, and only the default port is accepted, so 443 passes and 8443 fails.
        assertTrue(isTrustedUrl("https://main-site.example/a"));
        assertTrue(isTrustedUrl("https://SHOP.main-site.example:443/"));
        assertFalse(isTrustedUrl("http://main-site.example/"));
        assertFalse(isTrustedUrl("https://main-site.example:8443/"));
        // The host must match exactly or end with a dot plus the site's domain. A longer lookalike
        // name, an extra suffix, or user info in front of @ all fail.
        assertFalse(isTrustedUrl("https://evilmain-site.example/"));
        assertFalse(isTrustedUrl("https://main-site.example.evil/"));
        assertFalse(isTrustedUrl("https://main-site.example@evil.example/"));
        // Unparseable text and null give false instead of throwing.
        assertFalse(isTrustedUrl("not a url"));
        assertFalse(isTrustedUrl(null));
        // Allowed is narrower than trusted: www passes, but another subdomain and file pages do
        // not.
        assertTrue(isAllowedUrl("https://www.main-site.example/x"));
        assertFalse(isAllowedUrl("https://shop.main-site.example/x"));
        assertFalse(isAllowedUrl("file:///android_asset/error.html"));
        // Path segments are matched whole and without case against any of the given names; the
        // query string is not searched.
        assertTrue(hasPath("https://main-site.example/fa/Login?x=1", "login", "onboarding"));
        assertFalse(hasPath("https://main-site.example/loginx", "login"));
        assertFalse(hasPath("https://main-site.example/?next=login", "login"));
        // The blank page and bundled asset pages count as skippable, but the site's base address
        // does not.
        assertTrue(isSkippableUrl("about:blank"));
        assertTrue(isSkippableUrl("file:///android_asset/error.html"));
        assertFalse(isSkippableUrl(WebViewUrlHelper.BASE_URL));
        // The scheme check ignores case and accepts plain http; null gives false.
        assertTrue(isWebUri(URI.create("HTTP://a.example")));
        assertFalse(isWebUri(URI.create("tel:1")));
        assertFalse(isWebUri(null));
    }

    @Test
    public void savedFileTypesComeFromTheirSignature() {
        // The extension comes from a fixed run of leading bytes.
        assertEquals(".pdf", JsBridge.detectFileExtension(new byte[]{37, 80, 68, 70, 45}));
        assertEquals(".png", JsBridge.detectFileExtension(new byte[]{-119, 80, 78, 71, 13}));
        assertEquals(".jpg", JsBridge.detectFileExtension(new byte[]{-1, -40, 0, 0, 0}));
        // An input one byte too short for its signature, or a signature that isn't recognised,
        // gives null.
        assertNull(JsBridge.detectFileExtension(new byte[]{37, 80, 68, 70}));
        assertNull(JsBridge.detectFileExtension(new byte[]{71, 73, 70, 56, 57}));
    }
}
