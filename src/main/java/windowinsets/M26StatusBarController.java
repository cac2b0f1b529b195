/*
 * Subclass of M23StatusBarController that keeps setLightStatusBars unchanged and passes its window
 * and view up.
 */
package windowinsets;

import android.view.View;
import android.view.Window;

/**
 * API 26 to 29: the status bar is set as on API 23.
 */
public class M26StatusBarController extends M23StatusBarController {
    public M26StatusBarController(Window window, View view) {
        super(window, view);
    }
}
