package androidx.emoji2.text;

import android.net.Uri;

import app.webbridge.MainActivityTask;

import com.melretra.meschi.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's own task (named by the build that made these files), not the library's. Copies the
 * pending download to the chosen document, deletes the temp file, then shows the success toast
 * (MainActivityTask 2) or the failure toast (3) on the UI thread. The kind is the caller's own tag and is not kept.
 */
public final class n_2 implements Runnable {
    public final MainActivity activity;

    public final File file;

    public final Uri uri;

    public n_2(MainActivity activity, File file, Uri uri, int kind) {
        this.activity = activity;
        this.file = file;
        this.uri = uri;
    }

    @Override
    public final void run() {
        int toast = 2;
        try (InputStream input = new FileInputStream(file);
             OutputStream output = activity.getContentResolver().openOutputStream(uri)) {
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
            file.delete();
        }
        activity.runOnUiThread(new MainActivityTask(activity, toast));
    }
}
