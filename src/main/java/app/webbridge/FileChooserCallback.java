/*
 * Handles two activity results in one class, chosen by ordinal. With 0 it answers the pending
 * WebView file chooser with the picked Uri. With any other value it finishes a pending download,
 * either copying the temporary file to the chosen document Uri or deleting it.
 */
package app.webbridge;

import android.net.Uri;
import android.webkit.ValueCallback;

import androidx.activity.result.ActivityResultCallback;

import com.melretra.meschi.MainActivity;

import java.io.File;

public final class FileChooserCallback implements ActivityResultCallback {
   public final int ordinal;

   public final MainActivity activity;

   public FileChooserCallback(MainActivity mainActivity, int ordinal) {
      this.ordinal = ordinal;
      this.activity = mainActivity;
   }

   @Override
   public final void onActivityResult(Object obj) {
      MainActivity mainActivity = this.activity;
      switch (this.ordinal) {
         case 0:
            Uri uri = (Uri) obj;
            ValueCallback valueCallback = mainActivity.filePathCallback;
            if (valueCallback != null) {
               // A null Uri, meaning nothing was picked, is passed on as a null array, so the page
               // sees a cancelled chooser.
               valueCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            }
            mainActivity.filePathCallback = null;
            return;
         default:
            Uri uri2 = (Uri) obj;
            File file = mainActivity.pendingDownloadFile;
            // Cleared before use, so a later result cannot act on the same file. The copy runs on
            // a new thread rather than the one delivering the result.
            mainActivity.pendingDownloadFile = null;
            if (file != null) {
               if (uri2 == null) {
                  file.delete();
                  return;
               } else {
                  new Thread(new CopyToDocumentTask(mainActivity, file, uri2)).start();
                  return;
               }
            } else {
               return;
            }
      }
   }
}
