/*
 * Robolectric tests that start the real MainActivity and drive it the way the site and the user
 * would. They call the JavaScript bridge the activity registers, the WebView's client callbacks,
 * back presses, new intents and picker results. The helpers at the top build the activity, fake
 * WebView history, fetch the bridge and read what the activity launched. Each test then checks the
 * visible effect: the loaded URL, the started intent, a toast, a stored value or the window state.
 * Bridge calls must carry the per-launch key the activity makes, and several checks depend on the
 * current page being on an allowed host.
 */
package com.melretra.meschi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.WindowInsetsController;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.webbridge.JsBridge;
import app.webbridge.WebViewUrlHelper;

import common.NotificationChannelFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String BASE = WebViewUrlHelper.BASE_URL;
    /**
     * This is the bundled page the WebView client loads after a main-frame failure.
     */
    static final String ERROR_PAGE = "file:///android_asset/error.html";
    /**
     * Six bytes whose signature saveFile should recognise, base64-encoded without line breaks as
     * the page would send them.
     */
    static final String PDF = Base64.encodeToString(new byte[]{37, 80, 68, 70, 45, 49}, Base64.NO_WRAP);

    static MainActivity start(Intent intent) {
        // setup runs create, start and resume, so the first load and bridge registration have
        // already happened. Clearing started activities drops the start-up launches, so each test
        // sees only its own intents.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    static void visit(MainActivity activity, String... urls) {
        // Robolectric's history lets back navigation be tested without loading pages; the last URL
        // pushed becomes the current page.
        for (String url : urls) shadowOf(activity.webView).pushEntryToHistory(url);
    }

    static JsBridge bridge(MainActivity activity) {
        // The bridge is the object registered under this JavaScript name, and the tests call its
        // methods directly as the page would.
        return (JsBridge) shadowOf(activity.webView).getJavascriptInterface("MeschiNative");
    }

    static WebResourceRequest request(String url) {
        // A dynamic proxy implements WebResourceRequest, answering getUrl and isForMainFrame
        // (always true); every other method returns null.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> "getUrl".equals(method.getName()) ? Uri.parse(url)
                        : "isForMainFrame".equals(method.getName()) ? Boolean.TRUE : null);
    }

    /**
     * Takes the next intent the activity started, or null when none is left, which is how the
     * tests show nothing was launched.
     */
    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    // Delivers a result to the activity's last launched picker.
    static void answerPicker(MainActivity activity, int resultCode, Uri uri) {
        // The launched intent is used to route the result back to the request that made it.
        ShadowActivity.IntentForResult launched = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(launched.intent, resultCode, uri == null ? null : new Intent().setData(uri));
    }

    @Test
    public void startLoadsTheSiteWithItsBridgesAndNotifications() {
        MainActivity activity = start(null);
        // With no intent, the activity loads the site's base address.
        assertEquals(BASE, shadowOf(activity.webView).getLastLoadedUrl());
        // deviceInfo must end with the model and the product, each preceded by an underscore.
        assertTrue(App.deviceInfo.endsWith("_" + Build.MODEL + "_" + Build.PRODUCT));
        String key = bridge(activity).bridgeKey;
        // The injected script compares the page origin with the site's own https origin, written
        // as a JSON-quoted string.
        assertTrue(activity.pendingScript.contains("window.location.origin === " + JSONObject.quote("https://main-site.example")));
        // Two more JavaScript interfaces are registered alongside the bridge.
        assertNotNull(shadowOf(activity.webView).getJavascriptInterface("DorravoAnalytics"));
        assertNotNull(shadowOf(activity.webView).getJavascriptInterface("DorravoAttribution"));
        // The script carries the bridge key as a quoted literal, so the page can pass it back on
        // each call.
        assertTrue(activity.pendingScript.contains("var key = " + JSONObject.quote(key) + ";"));
        // The notification channel exists after start, and the notification permission was the
        // last permission requested.
        assertNotNull(activity.getSystemService(NotificationManager.class)
                .getNotificationChannel(NotificationChannelFactory.CHANNEL_ID));
        assertArrayEquals(new String[]{"android.permission.POST_NOTIFICATIONS"},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // The script is run on the site's pages only.
        activity.webView.loadUrl("https://other.example/");
        // A progress event on a foreign page must run no script.
        shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 50);
        assertNull(shadowOf(activity.webView).getLastEvaluatedJavascript());
        // On an allowed subdomain, the pending script is run exactly as stored.
        activity.webView.loadUrl("https://www.main-site.example/shop");
        shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 50);
        assertEquals(activity.pendingScript, shadowOf(activity.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void deepLinksOpenOnlyTrustedPages() {
        // A trusted deep link is loaded in place of the base address.
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://main-site.example/p/7")));
        assertEquals("https://main-site.example/p/7", activity.webView.getUrl());
        // An untrusted host falls back to the base address instead of loading the link.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://main-site.example.evil/p/7")));
        assertEquals(BASE, activity.webView.getUrl());
        // Any trusted subdomain is accepted as a deep link, even one the bridge refuses to answer
        // (see pageAsksTheApp).
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.main-site.example/x")));
        assertEquals("https://shop.main-site.example/x", activity.webView.getUrl());
    }

    @Test
    public void backWalksTheHistoryThenExitsOnASecondPress() {
        MainActivity activity = start(null);
        // The history ends on /b. The blank page between /a and /b is skipped, so one back press
        // lands on /a.
        visit(activity, BASE, "https://main-site.example/a", "about:blank", "https://main-site.example/b");
        activity.onBackPressed();
        assertEquals("https://main-site.example/a", activity.webView.getUrl());

        // On the first entry there is nothing left to walk, so back shows the exit toast and does
        // not finish.
        activity.onBackPressed();
        assertEquals(BASE, activity.webView.getUrl());
        activity.onBackPressed();
        assertEquals("برای خروج از برنامه مجددا دکمه بازگشت را بزنید.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Only the second press at that point finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWalkStops() {
        // Never back onto login, nor past a foreign page; nothing to walk on login itself.
        String[][] histories = {
                {"https://main-site.example/login", "https://main-site.example/a"},
                {"https://main-site.example/a", "https://main-site.example/onboarding", "about:blank", "https://main-site.example/b"},
                {"https://main-site.example/a", "https://bank.example/pay", "https://main-site.example/b"},
                {"https://main-site.example/a", "https://main-site.example/login"},
        };
        // The histories cover onboarding, which blocks like login, and the blank page, which is
        // skipped before that check, so the second history also stays on /b.
        for (String[] history : histories) {
            // A fresh activity per history keeps one case's history from leaking into the next.
            MainActivity activity = start(null);
            visit(activity, history);
            activity.onBackPressed();
            // In every case the back press leaves the current page unchanged.
            assertEquals(history[history.length - 1], activity.webView.getUrl());
            assertNotNull(ShadowToast.getLatestToast());
            // Toasts are reset so each history's toast is checked on its own.
            ShadowToast.reset();
        }
    }

    @Test
    public void outsideLinksLeaveTheAppFromThePageAndFromClicks() {
        MainActivity activity = start(null);
        JsBridge bridge = bridge(activity);
        String key = bridge.bridgeKey;
        // openUrl through the bridge answers the string true and starts a view intent for the
        // exact address.
        assertEquals("true", bridge.setMethod(key, "openUrl", "https://news.example/a"));
        assertEquals(Uri.parse("https://news.example/a"), nextStarted(activity).getData());
        // A javascript: URL is refused with false and starts nothing.
        assertEquals("false", bridge.setMethod(key, "openUrl", "javascript:alert(1)"));
        assertNull(nextStarted(activity));

        // A mailto link clicked in the page is taken away from the WebView and sent out as an
        // intent.
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, request("mailto:a@b.example")));
        assertEquals("mailto", nextStarted(activity).getData().getScheme());
        // A link on the site stays in the WebView and starts nothing.
        assertFalse(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, request(BASE + "x")));
        assertNull(nextStarted(activity));
    }

    @Test
    public void openExternalLinkRoutingTable() {
        MainActivity activity = start(null);
        // A store rate link is rewritten to this app's package whatever id the page sent, and is
        // sent as ACTION_EDIT to the store's package.
        assertTrue(activity.openExternalLink("openBazaar", "bazaar://details?id=x&type=rate"));
        Intent bazaar = nextStarted(activity);
        assertEquals(Intent.ACTION_EDIT, bazaar.getAction());
        assertEquals("com.farsitel.bazaar", bazaar.getPackage());
        assertEquals("bazaar://details?id=com.melretra.meschi&type=rate", bazaar.getDataString());
        // An intent: URL naming the other store's scheme becomes that store's comment link for
        // this app, aimed at its package.
        assertTrue(activity.openExternalLink("openUrl", "intent://details#Intent;scheme=myket;end"));
        Intent myket = nextStarted(activity);
        assertEquals("ir.mservices.market", myket.getPackage());
        assertEquals("myket://comment?id=com.melretra.meschi", myket.getDataString());
        // A link on a sister site is sent to the sister app's package.
        assertTrue(activity.openExternalLink("openUrl", "https://sister-two-b.example/item"));
        assertEquals("com.melretra.talasea", nextStarted(activity).getPackage());
        // Other schemes, such as tel, are started with no package set.
        assertTrue(activity.openExternalLink("openUrl", "tel:123"));
        assertNull(nextStarted(activity).getPackage());
        // A malformed intent URL, an unsupported scheme and a null URL are all refused with false.
        assertFalse(activity.openExternalLink("openUrl", "intent:#Intent;bad"));
        assertFalse(activity.openExternalLink("openUrl", "ftp://files.example/"));
        assertFalse(activity.openExternalLink("openUrl", null));

        // Without the store or sister app, the link opens in whatever views web pages.
        shadowOf(activity.getApplication()).checkActivities(true);
        // The only installed activity is a browser that views https links, so the store and sister
        // apps can't be resolved.
        ComponentName browser = new ComponentName("web.browser", "web.browser.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With no store app, the store action opens the store's web page for this app, ignoring
        // the URL that was passed.
        assertTrue(activity.openExternalLink("openMyket", "https://main-site.example/"));
        assertEquals("https://myket.ir/app/com.melretra.meschi", nextStarted(activity).getDataString());
        // The sister link falls back to a plain view intent with no package.
        assertTrue(activity.openExternalLink("openUrl", "https://sister-one.example/item"));
        Intent sister = nextStarted(activity);
        assertNull(sister.getPackage());
        assertEquals("https://sister-one.example/item", sister.getDataString());
        // With nothing to handle tel, the launch fails and false is returned instead of an
        // exception.
        assertFalse(activity.openExternalLink("openUrl", "tel:123"));
    }

    @Test
    public void offlinePageRefreshesByButtonSwipeAndReconnect() {
        MainActivity activity = start(null);
        WebView webView = activity.webView;
        // A main-frame error loads the offline page and shows the refresh button. The error
        // argument may be null because the client only checks the request.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(BASE), null);
        assertEquals(ERROR_PAGE, webView.getUrl());
        assertEquals(View.VISIBLE, activity.refreshButton.getVisibility());
        // The button reloads the base address rather than the failed URL, and hides itself.
        activity.refreshButton.performClick();
        assertEquals(BASE, webView.getUrl());
        assertEquals(View.GONE, activity.refreshButton.getVisibility());

        webView.loadUrl(ERROR_PAGE);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefresh);
        swipe.setRefreshing(true);
        // The swipe listener is read from the layout's private field and called directly, as a
        // swipe would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertEquals(BASE, webView.getUrl());
        // The refresh from the offline page reloads the base address and stops the spinner.
        assertFalse(swipe.isRefreshing());

        webView.loadUrl(ERROR_PAGE);
        // A connectivity broadcast while the offline page is showing reloads the base address once
        // the main looper runs the receiver.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BASE, webView.getUrl());
    }

    @Test
    public void pageAsksTheApp() {
        MainActivity activity = start(null);
        JsBridge bridge = bridge(activity);
        String key = bridge.bridgeKey;
        // getMethod answers named queries with plain strings, and names are matched without case:
        // DEVICEID works here and deviceId below.
        assertEquals(App.deviceInfo, bridge.getMethod(key, "DEVICEID"));
        // The version name, version code and store name are fixed values of this build.
        assertEquals("1.0.5", bridge.getMethod(key, "versionName"));
        assertEquals("5", bridge.getMethod(key, "versionCode"));
        assertEquals("CafeBazar", bridge.getMethod(key, "startWith"));
        // The fingerprint choice reads false until the page sets it.
        assertEquals("false", bridge.getMethod(key, "getFingerPrint"));
        assertEquals(App.attributionState, bridge.getMethod(key, "adData"));
        assertEquals(App.attributionNetwork, bridge.getMethod(key, "AcquisitionAd"));
        // An unset token and an unknown name give an empty answer, while a null name gives error.
        assertEquals("", bridge.getMethod(key, "getToken"));
        assertEquals("true", bridge.getMethod(key, "notificationPermission"));
        assertEquals("", bridge.getMethod(key, "noSuchName"));
        assertEquals("error", bridge.getMethod(key, null));
        // A wrong key is refused with error for both reads and writes.
        assertEquals("error", bridge.getMethod("wrong-key", "deviceId"));
        assertEquals("error", bridge.setMethod("wrong-key", "setToken", "t"));
        // Even with the right key, calls made while the page is on a subdomain that isAllowedUrl
        // rejects are refused.
        activity.webView.loadUrl("https://shop.main-site.example/");
        assertEquals("error", bridge.getMethod(key, "deviceId"));
        assertEquals("error", bridge.setMethod(key, "setToken", "t"));
    }

    @Test
    public void pageTellsTheApp() {
        MainActivity activity = start(null);
        JsBridge bridge = bridge(activity);
        String key = bridge.bridgeKey;
        // setFingerPrint accepts true without regard to case and answers done.
        assertEquals("done", bridge.setMethod(key, "setFingerPrint", "TRUE"));
        assertEquals("done", bridge.setMethod(key, "setFingerPrint", "true"));
        // Setting the choice twice leaves a single stored row rather than adding one per call.
        assertEquals(1, App.database.userDataDao().getAll().size());
        // Rerunning the application's onCreate after clearing the flag reloads it from the
        // database, showing it was stored and not only kept in memory.
        App.fingerprintEnabled = false;
        ((App) activity.getApplication()).onCreate();
        assertTrue(App.fingerprintEnabled);
        // A new activity's bridge, with its own key, reports the stored choice.
        JsBridge restarted = bridge(start(null));
        assertEquals("true", restarted.getMethod(restarted.bridgeKey, "getFingerPrint"));

        // The token round-trips through set and get. deleteToken is a get call that answers done,
        // and the token reads empty afterwards.
        assertEquals("done", bridge.setMethod(key, "setToken", "tok"));
        assertEquals("tok", bridge.getMethod(key, "getToken"));
        assertEquals("done", bridge.getMethod(key, "deleteToken"));
        assertEquals("", bridge.getMethod(key, "getToken"));

        // Asking for the notification permission through the bridge uses request code 101.
        assertEquals("true", bridge.setMethod(key, "getNotificationPermission", null));
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        // setRefresh turns the swipe gesture off and back on, answering true both times.
        assertEquals("true", bridge.setMethod(key, "setRefresh", "false"));
        assertFalse(activity.<SwipeRefreshLayout>findViewById(R.id.swipeRefresh).isEnabled());
        assertEquals("true", bridge.setMethod(key, "setRefresh", "true"));
        assertTrue(activity.<SwipeRefreshLayout>findViewById(R.id.swipeRefresh).isEnabled());
    }

    @Test
    public void savingAFileGoesToDownloads() {
        MainActivity activity = start(null);
        JsBridge bridge = bridge(activity);
        String key = bridge.bridgeKey;
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The resolver returns this stream for Downloads row 1, so whatever the app writes is
        // captured.
        shadowOf(activity.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1), saved);
        // saveFile decodes the base64, writes the bytes unchanged to a new Downloads entry and
        // answers true.
        assertEquals("true", bridge.setMethod(key, "saveFile", PDF));
        assertArrayEquals(Base64.decode(PDF, 0), saved.toByteArray());
        // The MIME type stored on insert comes from the bytes' signature.
        assertEquals("application/pdf", shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString("mime_type"));
        // The entry is updated with is_pending set to 0 after writing, making it visible.
        assertEquals(0, (int) shadowOf(activity.getContentResolver()).getUpdateStatements().get(0)
                .getContentValues().getAsInteger("is_pending"));
        assertEquals("با موفقیت دانلود شد.", ShadowToast.getTextOfLatestToast());

        // Invalid base64, bytes with no known signature, null and the oversized payload below all
        // answer error.
        assertEquals("error", bridge.setMethod(key, "saveFile", "not base64!"));
        assertEquals("error", bridge.setMethod(key, "saveFile", Base64.encodeToString(new byte[]{1, 2, 3, 4, 5}, 0)));
        assertEquals("error", bridge.setMethod(key, "saveFile", null));
        assertEquals("error", bridge.setMethod(key, "saveFile", "A".repeat(27962029)));
    }

    @Test
    public void savingThroughTheDocumentPickerCopiesOrDeletes() throws Exception {
        // A controller is kept so the activity can be recreated mid-save.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // saveDownload puts the bytes in a pending file and launches the document picker.
        activity.saveDownload(new byte[]{1, 2, 3}, "a.pdf");
        File pending = activity.pendingDownloadFile;
        // The pending file survives recreation, so the picker result can still be handled by the
        // new activity.
        controller.recreate();
        activity = controller.get();
        assertEquals(pending, activity.pendingDownloadFile);

        Uri target = Uri.parse("content://docs/a.pdf");
        ByteArrayOutputStream copied = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(target, copied);
        answerPicker(activity, Activity.RESULT_OK, target);
        // The copy finishes after the picker returns, so the loop polls for the success toast up
        // to 200 × 10 ms = 2 s, idling the main looper each round.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertArrayEquals(new byte[]{1, 2, 3}, copied.toByteArray());
        // The pending file is deleted once its bytes are copied.
        assertFalse(pending.exists());
        assertEquals("با موفقیت دانلود شد.", ShadowToast.getTextOfLatestToast());

        // A second save prepares a new pending file so that cancelling can be checked.
        activity.saveDownload(new byte[]{4}, "b.pdf");
        File cancelled = activity.pendingDownloadFile;
        // Cancelling the picker deletes the pending file and clears the reference.
        answerPicker(activity, Activity.RESULT_CANCELED, null);
        assertFalse(cancelled.exists());
        assertNull(activity.pendingDownloadFile);
    }

    @Test
    public void themeColourTintsTheStatusBar() {
        MainActivity activity = start(null);
        JsBridge bridge = bridge(activity);
        // A light theme colour sets the bar colour and turns on dark status bar icons.
        bridge.onThemeColor(bridge.bridgeKey, 250, 240, 200);
        assertEquals(Color.rgb(250, 240, 200), activity.getWindow().getStatusBarColor());
        // The appearance is read back from the window's insets controller.
        WindowInsetsController insets = activity.getWindow().getInsetsController();
        assertEquals(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, insets.getSystemBarsAppearance());
        // Red counts as dark, so the light status bar bit is cleared.
        bridge.onThemeColor(bridge.bridgeKey, 255, 0, 0);
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
        assertEquals(0, insets.getSystemBarsAppearance());
        // A wrong key changes nothing, and the bar stays red.
        bridge.onThemeColor("wrong-key", 0, 0, 255);
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void uploadPicksAFileOrAnswersNull() {
        MainActivity activity = start(null);
        AtomicReference<Uri[]> answer = new AtomicReference<>();
        ValueCallback<Uri[]> callback = answer::set;
        // The chooser keeps the page's callback until the picker answers.
        shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, callback, null);
        Uri picked = Uri.parse("content://media/1");
        answerPicker(activity, Activity.RESULT_OK, picked);
        // A picked URI comes back as a one-element array, and the stored callback is cleared.
        assertArrayEquals(new Uri[]{picked}, answer.get());
        assertNull(activity.filePathCallback);

        // Preset to a non-null value so that a null answer after cancelling can be seen.
        answer.set(new Uri[0]);
        shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, callback, null);
        answerPicker(activity, Activity.RESULT_CANCELED, null);
        assertNull(answer.get());
    }
}
