/*
 * Routes WebView navigation and load events to the main activity's link handling, refresh button
 * and swipe-to-refresh spinner.
 */
package webbridge;

import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.webbridge.WebViewUrlHelper;

import com.melretra.meschi.MainActivity;
import com.melretra.meschi.R;

/**
 * Keeps the site's own pages in the WebView and hands every other link to openExternalLink. A
 * failed main-frame load shows the offline page and the refresh button.
 */
public final class ActivityWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public ActivityWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // Returning false lets the WebView load the page itself. The URL helper tests show that
        // only https addresses on the site's host or its subdomains qualify.
        if (WebViewUrlHelper.isTrustedUrl(url)) return false;
        // Returning true cancels the WebView load, so the activity alone decides what to launch.
        // No action name is passed.
        activity.openExternalLink(null, url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Failed images, scripts or sub-frames are ignored, so one missing resource does not
        // replace the whole page.
        if (request.isForMainFrame()) {
            view.loadUrl(WebViewUrlHelper.ERROR_PAGE);
            // The button stays visible until something hides it; the tests show that a click
            // reloads the base address and hides it.
            activity.refreshButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        ((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefresh)).setRefreshing(false);
    }
}
