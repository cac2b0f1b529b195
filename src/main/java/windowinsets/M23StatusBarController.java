/*
 * Switches the status bar icons by changing only the light status bar bit in the view's system UI
 * flags.
 */
package windowinsets;

import android.view.View;
import android.view.Window;

/**
 * API 23 and up: the light status bar flag on the decor view.
 */
public class M23StatusBarController extends LegacyStatusBarController {
    public M23StatusBarController(Window window, View view) {
        super(window, view);
    }

    @Override
    public void setLightStatusBars(boolean light) {
        // The current flags are read first so that other bits survive. For example, with a
        // fullscreen flag set and light false, only the light bit is cleared and fullscreen stays.
        int flags = view.getSystemUiVisibility();
        view.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
