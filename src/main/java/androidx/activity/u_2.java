package androidx.activity;

import android.view.Window;

/**
 * The app's own helper (named by the build that made these files), not the library's.
 */
public final class u_2 {
    // API 29 and up: the system no longer tints the status bar for contrast, so the colour shows
    // as given.
    public static void p(Window window) {
        window.setStatusBarContrastEnforced(false);
    }
}
