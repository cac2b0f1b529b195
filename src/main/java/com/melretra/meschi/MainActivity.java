/*
 * Hosts the site in a single WebView and connects it to native features. onCreate configures the
 * WebView and builds a bridge script from an asset, filling in the allowed origins and a fresh
 * random key. It registers a JavaScript interface that holds the same key. The script is added at
 * document start when the WebView supports it; otherwise it is stored in pendingScript.
 * openExternalLink hands a URL to other apps, trying a store app, then a related app, then any
 * viewer. Back presses walk the WebView history before a two-press exit, and downloads pass
 * through a cache file to a save-document picker.
 */
package com.melretra.meschi;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import common.ConnectivityReceiver;
import common.NotificationChannelFactory;
import support.RefHolder;

import app.webbridge.ActivityWebChromeClient;
import webbridge.ActivityWebViewClient;
import app.webbridge.ApiHelper;
import app.webbridge.FileChooserCallback;
import app.webbridge.ForwardingUserIdListener;
import app.webbridge.JsBridge;
import app.webbridge.MainActivityTask;
import app.webbridge.WebViewUrlHelper;

import ir.dorravo.analytics.webbridge.MetrixAnalyticsBridge;
import ir.dorravo.attribution.webbridge.MetrixAttributionBridge;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import network.NetworkUtils;

import org.chromium.support_lib_boundary.ScriptHandlerBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;
import org.json.JSONObject;

import androidx.webkit.WebViewFeature;
import androidx.webkit.internal.WebViewFeatureInternal;
import androidx.webkit.internal.WebViewGlueCommunicator;

@SuppressWarnings({"deprecation", "Convert2Lambda"})
public class MainActivity extends ComponentActivity {
    public static final int defaultCode = 0;
    public WebView webView;
    public Button refreshButton;
    public ValueCallback filePathCallback;
    // Starts 2000 ms in the past so the first back press can never fall inside the 2000 ms
    // double-press window of onBackPressed.
    public long lastBackPressTime = -2000;
    // Cache file whose bytes await the save-document picker. Only its name survives a recreate,
    // through onSaveInstanceState and onCreate.
    public File pendingDownloadFile;
    // Holds the bridge script when document-start injection is unsupported; otherwise it stays
    // null.
    public String pendingScript;
    public final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(new MainActivityTask(this, 1));
    // Registered in a field initializer because AndroidX requires registration before the activity
    // starts. Codes 0 and 1 tell the shared FileChooserCallback which picker answered.
    public final ActivityResultLauncher filePickerLauncher = registerForActivityResult(
            new ActivityResultContracts.GetContent(), new FileChooserCallback(this,defaultCode)
    );
    public final ActivityResultLauncher documentPickerLauncher = registerForActivityResult(
            new ActivityResultContracts.CreateDocument(), new FileChooserCallback(this,1)
    );

    // Returns true only when some activity was started. A null URL parses as empty, has no scheme
    // and returns false. For an intent: URL, the scheme of its data URI also decides the store
    // branch.
    public final boolean openExternalLink(String method, String url) {
        Uri uri = Uri.parse(url == null ? "" : url);
        String rawScheme = (uri.getScheme() == null) ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
        String embedded = "";
        if ("intent".equals(rawScheme)) {
            try {
                Intent intentObject = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                Uri embeddedUri = intentObject.getData();
                if (embeddedUri != null) embedded = embeddedUri.getScheme();
            } catch (URISyntaxException ignored) {
                return false;
            }
        }

        // Each store flag is set by the method name, the URL scheme or the embedded scheme. When
        // both flags match, store is chosen from the bazaar flag first.
        boolean bazaar = "openBazaar".equalsIgnoreCase(method) || "bazaar".equalsIgnoreCase(rawScheme) || "bazaar".equalsIgnoreCase(embedded);
        boolean myket = "openMyket".equalsIgnoreCase(method) || "myket".equalsIgnoreCase(rawScheme) || "myket".equalsIgnoreCase(embedded);

        if (bazaar || myket) {
            String store = bazaar ? "bazaar" : "myket";
            String webStoreUri = "bazaar".equals(store) ? "https://cafebazaar.ir/app/" : "https://myket.ir/app/";
            Uri storeUri = uri;
            String action = Intent.ACTION_VIEW;
            if ("bazaar".equals(store)) {
                Uri.Builder builder = Uri.parse("bazaar://details").buildUpon().appendQueryParameter("id", "com.melretra.meschi");
                if ("com.melretra.meschi".equals(getPackageName())) {
                    // getQueryParameter throws on opaque URIs such as mailto:x, so the type
                    // parameter is copied only from hierarchical ones.
                    String type = uri.isHierarchical() ? uri.getQueryParameter("type") : null;
                    if (type != null) builder.appendQueryParameter("type", type);
                    // Only in this package does the details URI carry the caller's type and use
                    // ACTION_EDIT instead of ACTION_VIEW.
                    action = Intent.ACTION_EDIT;
                }
                storeUri = builder.build();
            } else if (!"myket".equals(rawScheme)) {
                storeUri = Uri.parse("myket://comment?id=com.melretra.meschi");
            }
            Intent storeIntent = new Intent(action, storeUri).setPackage("bazaar".equals(store) ?
                    "com.farsitel.bazaar" : "ir.mservices.market");
            try {
                startActivity(storeIntent);
                return true;
            } catch (ActivityNotFoundException | SecurityException ignored) {
                // When the store app is missing or blocked, this falls through with the store's
                // web page, so the generic view intent below opens it.
                uri = Uri.parse(webStoreUri + "com.melretra.meschi");
            }
        } else if (!("http".equals(rawScheme) || "https".equals(rawScheme) || "tel".equals(rawScheme) || "mailto".equals(rawScheme))) {
            return false;
        }

        Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        URI remoteUri;
        try {
            // java.net.URI is stricter than android.net.Uri, so a string it rejects becomes null
            // here instead of throwing.
            remoteUri = URI.create(uri.toString());
        } catch (IllegalArgumentException ignored) {
            remoteUri = null;
        }
        String pack = null;
        if (WebViewUrlHelper.isWebUri(remoteUri)) {
            String remoteHost = remoteUri.getHost();
            if (WebViewUrlHelper.matchesDomain(remoteHost, "sister-one.example") || WebViewUrlHelper.matchesDomain(remoteHost, "sister-one-b.example")) {
                pack = "com.melretra.noghresea";
            } else if (WebViewUrlHelper.matchesDomain(remoteHost, "sister-two.example") || WebViewUrlHelper.matchesDomain(remoteHost, "sister-two-b.example") || WebViewUrlHelper.matchesDomain(remoteHost, "sister-two-c.example")) {
                pack = "com.melretra.talasea";
            }
        }
        // A matching host is first offered to its related app alone. If that app is absent or
        // refuses, the general viewIntent below still runs.
        if (pack != null) {
            Intent appIntent = new Intent(viewIntent).setPackage(pack);
            try {
                startActivity(appIntent);
                return true;
            } catch (ActivityNotFoundException | SecurityException ignored) {

            }
        }

        try {
            startActivity(viewIntent);
            return true;
        } catch (ActivityNotFoundException | SecurityException ignored) {
            return false;
        }
    }

    @Override
    public final void onBackPressed() {
        // The history is copied into a URL list so it can be scanned backwards from the current
        // entry.
        WebBackForwardList history = webView.copyBackForwardList();
        List<String> urls = new ArrayList<>(history.getSize());
        for (int i = 0; i < history.getSize(); i++) urls.add(history.getItemAtIndex(i).getUrl());
        int currentIndex = history.getCurrentIndex();
        int targetOffset = 0;
        // Index 0 has nothing behind it. A current page under login or onboarding never navigates
        // back within the WebView.
        if (currentIndex > 0 && currentIndex < urls.size()) {
            String currentUrl = urls.get(currentIndex);
            if (!WebViewUrlHelper.hasPath(currentUrl, "login", "onboarding")) {
                for (int i = currentIndex - 1; i >= 0; i--) {
                    String previousUrl = urls.get(i);
                    // Never step back into a trusted login or onboarding page; the search stops
                    // there.
                    if (WebViewUrlHelper.isTrustedUrl(previousUrl) && WebViewUrlHelper.hasPath(previousUrl, "login", "onboarding")) break;
                    if (WebViewUrlHelper.isTrustedUrl(previousUrl) && !WebViewUrlHelper.isSkippableUrl(previousUrl)) {
                        // Negative offset to the first trusted, non-skippable page. For example,
                        // current index 4 and a match at 2 give -2.
                        targetOffset = i - currentIndex;
                        break;
                    }
                    // Older entries are passed over only while the current or the inspected entry
                    // is skippable. Two plain entries end the search with no target.
                    if (!WebViewUrlHelper.isSkippableUrl(currentUrl) && !WebViewUrlHelper.isSkippableUrl(previousUrl)) break;
                }
            }
        }
        if (targetOffset != 0) {
            webView.goBackOrForward(targetOffset);
            // Reset so that a back press right after in-page navigation is not taken as the second
            // press of an exit.
            lastBackPressTime = -2000;
        } else if (SystemClock.elapsedRealtime() - lastBackPressTime < 2000) {
            super.onBackPressed();
        } else {
            lastBackPressTime = SystemClock.elapsedRealtime();
            Toast.makeText(this, "برای خروج از برنامه مجددا دکمه بازگشت را بزنید.", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "RequiresFeature", "AddJavascriptInterface"})
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the file name was saved, so the path is rebuilt inside the cache directory.
        if (savedInstanceState != null && savedInstanceState.containsKey("pendingDownload")) {
            pendingDownloadFile = new File(getCacheDir(), savedInstanceState.getString("pendingDownload"));
        }
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webView);
        refreshButton = findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(v -> {
            refreshButton.setVisibility(View.GONE);
            reloadPage();
        });

        final SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new ForwardingUserIdListener(this,defaultCode,swipeRefreshLayout));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        // A new random key is made on each creation. The same value goes into the script and into
        // JsBridge so the two can be matched.
        String bridgeKey = UUID.randomUUID().toString();
        URI originUri = WebViewUrlHelper.BASE_URI;
        String port = originUri.getPort() == -1 || originUri.getPort() == 443 ? "" : ":" + originUri.getPort();
        String host = originUri.getHost().toLowerCase(Locale.ROOT);
        Set<String> allowedOrigins = new HashSet<>();
        allowedOrigins.add("https://" + host + port);
        if ("main-site.example".equalsIgnoreCase(originUri.getHost())) {
            allowedOrigins.add("https://www.main-site.example" + port);
        }
        List<String> conditions = new ArrayList<>();
        for (String origin : allowedOrigins) conditions.add("window.location.origin === " + JSONObject.quote(origin));
        StringBuilder scriptBuilder = new StringBuilder();
        try (BufferedReader bridgeReader = new BufferedReader(new InputStreamReader(getAssets().open("meschi-bridge.js"), "UTF-8"))) {
            String bridgeLine;
            while ((bridgeLine = bridgeReader.readLine()) != null) scriptBuilder.append(bridgeLine).append('\n');
        } catch (IOException bridgeError) {
            // The asset is required; without it, creation fails instead of running the page with
            // no bridge.
            throw new IllegalStateException("Missing WebView bridge asset", bridgeError);
        }
        final String script = scriptBuilder.toString()
                .replace("/* TRUSTED_ORIGIN */", TextUtils.join(" || ", conditions))
                .replace("/* BRIDGE_KEY */", JSONObject.quote(bridgeKey));
        webView.addJavascriptInterface(new JsBridge(this, swipeRefreshLayout, bridgeKey), "MeschiNative");
        // When supported, the script is registered to run at document start only for the allowed
        // origins; otherwise it is kept in pendingScript.
        if (WebViewFeature.isFeatureSupported("DOCUMENT_START_SCRIPT")) {
            if (!WebViewFeatureInternal.DOCUMENT_START_SCRIPT.isSupported()) {
                throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
            }
            RefHolder providerHolder = new RefHolder(24, WebViewGlueCommunicator.getFactory().createWebView(webView));
            BoundaryInterfaceReflectionUtil.castToSuppLibClass(ScriptHandlerBoundaryInterface.class, ((WebViewProviderBoundaryInterface) providerHolder.value)
            .addDocumentStartJavaScript(script, allowedOrigins.toArray(new String[0])));
        } else {
            pendingScript = script;
        }
        webView.setWebViewClient(new ActivityWebViewClient(this));
        webView.setWebChromeClient(new ActivityWebChromeClient(this));
        MetrixAnalyticsBridge.registerAndGetInstance(webView);
        MetrixAttributionBridge.registerAndGetInstance(webView);
        String linkFromIntent = getIntent() == null ? null : getIntent().getDataString();
        // Only a trusted link from the launching intent is opened; anything else, including no
        // link, loads the base URL.
        webView.loadUrl(WebViewUrlHelper.isTrustedUrl(linkFromIntent) ? linkFromIntent : WebViewUrlHelper.BASE_URL);
        setupNotifications();

    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent.
        setIntent(intent);
        String link = intent == null ? null : intent.getDataString();
        webView.loadUrl(WebViewUrlHelper.isTrustedUrl(link) ? link : WebViewUrlHelper.BASE_URL);
    }

    @Override
    public final void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onStop, so the pair stays balanced across start and
        // stop.
        registerReceiver(connectivityReceiver, filter);
        // Coming back online while the local error page is shown reloads the site.
        if (NetworkUtils.isConnected(this) && "file:///android_asset/error.html".equals(webView.getUrl()))
            reloadPage();
    }

    public final void reloadPage() {
        // Reloading the error page would only show it again, so the base URL is loaded instead.
        if ("file:///android_asset/error.html".equals(webView.getUrl()))
            webView.loadUrl(WebViewUrlHelper.BASE_URL);
        else webView.reload();
    }

    public final void setupNotifications() {
        // Notification channels exist only from API 26, and the runtime notification permission
        // only from API 33; 101 is the request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            ((NotificationManager) ApiHelper.getNotificationManager(this)).createNotificationChannel(NotificationChannelFactory.createChannel());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 101);
        }
    }

    // May be called off the main thread. The file is written on the calling thread, and only the
    // picker launch is posted to the UI thread, with filename as the suggested name.
    public final void saveDownload(byte[] data, String filename) throws IOException {
        File tempFile = File.createTempFile("download-", ".tmp", getCacheDir());
        try (FileOutputStream stream = new FileOutputStream(tempFile)) {
            stream.write(data);
        } catch (IOException storageError) {
            // A partial file is removed before the error is rethrown, so no half-written download
            // stays in the cache.
            tempFile.delete();
            throw storageError;
        }
        runOnUiThread(() -> {
            pendingDownloadFile = tempFile;
            documentPickerLauncher.launch(filename);
        });
    }

    @Override
    public final void onStop() {
        unregisterReceiver(connectivityReceiver);
        super.onStop();
        // Cookies are flushed to persistent storage here and in onPause so they survive the
        // process being killed.
        CookieManager.getInstance().flush();
    }

    @Override
    public final void onDestroy() {
        // Any pending file chooser is answered with null so the page is not left waiting.
        if (filePathCallback != null) filePathCallback.onReceiveValue(null);
        filePathCallback = null;
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pendingDownloadFile != null) outState.putString("pendingDownload", pendingDownloadFile.getName());
    }

    @Override
    public final void onPause() {
        super.onPause();
        CookieManager.getInstance().flush();
    }

}
