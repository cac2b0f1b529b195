/*
 * First class in the status bar controller chain: it keeps the window and decor view that its
 * subclasses act on.
 */
package windowinsets;

import android.view.View;
import android.view.Window;

import statusbar.StatusBarController;

/**
 * Below API 23 the status bar icons can't be made dark, so this does nothing.
 */
public class LegacyStatusBarController extends StatusBarController {
    /**
     * Not read here; subclasses use these fields.
     */
    public final Window window;

    public final View view;

    public LegacyStatusBarController(Window window, View view) {
        this.window = window;
        this.view = view;
    }

    @Override
    public void setLightStatusBars(boolean light) {
    }
}
