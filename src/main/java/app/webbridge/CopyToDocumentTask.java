/*
 * A Runnable that streams a local file into a content Uri and always deletes the local file
 * afterwards. It then hands the toast code for the outcome to MainActivityTask on the UI thread.
 */
package app.webbridge;

import android.net.Uri;

import com.melretra.meschi.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the pending download to the chosen document, deletes the temp file, then shows the
 * success toast (MainActivityTask 2) or the failure toast (3) on the UI thread.
 */
public final class CopyToDocumentTask implements Runnable {
    public final MainActivity activity;

    public final File file;

    public final Uri uri;

    public CopyToDocumentTask(MainActivity activity, File file, Uri uri) {
        this.activity = activity;
        this.file = file;
        this.uri = uri;
    }

    @Override
    public final void run() {
        // Starts as the success code; only a caught copy error switches it to 3.
        int toast = 2;
        try (InputStream input = new FileInputStream(file);
             OutputStream output = activity.getContentResolver().openOutputStream(uri)) {
            // openOutputStream can return null; throwing here sends that case to the failure toast
            // like any other copy error.
            if (output == null) {
                throw new IOException("Document unavailable");
            }
            byte[] buffer = new byte[8192];
            for (int read; (read = input.read(buffer)) != -1; ) {
                output.write(buffer, 0, read);
            }
        } catch (IOException | RuntimeException copyError) {
            toast = 3;
        } finally {
            // Try-with-resources has already closed both streams by the time this runs, whether
            // the copy succeeded or not.
            file.delete();
        }
        activity.runOnUiThread(new MainActivityTask(activity, toast));
    }
}
