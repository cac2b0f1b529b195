/*
 * Connects a WebView's progress and file-chooser events to MainActivity. It injects the activity's
 * pending script into allowed pages and sends file selection through the activity's image picker.
 * The WebView callback is stored on the activity until a result arrives.
 */
package app.webbridge;

import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.melretra.meschi.MainActivity;

public final class ActivityWebChromeClient extends WebChromeClient {
    @NonNull
    public final MainActivity activity;

    public ActivityWebChromeClient(@NonNull MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(@NonNull WebView view, int newProgress) {
        // Runs on every progress update, so the script may be evaluated several times in one load,
        // and never on pages that isAllowedUrl rejects.
        if (activity.pendingScript != null && WebViewUrlHelper.isAllowedUrl(view.getUrl())) {
            view.evaluateJavascript(activity.pendingScript, null);
        }
    }

    @Override
    public boolean onShowFileChooser(
        WebView webView,
        ValueCallback<Uri[]> filePathCallback,
        FileChooserParams fileChooserParams
    ) {
        // An earlier chooser that is still waiting gets null first, since the WebView expects each
        // callback to receive one value.
        if (activity.filePathCallback != null) {
            activity.filePathCallback.onReceiveValue(null);
        }
        activity.filePathCallback = filePathCallback;
        try {
            activity.filePickerLauncher.launch("image/*");
        } catch (ActivityNotFoundException exception) {
            // With no picker activity available, the chooser is cancelled at once; true is still
            // returned because the callback has been answered.
            activity.filePathCallback.onReceiveValue(null);
            activity.filePathCallback = null;
        }
        return true;
    }
}
