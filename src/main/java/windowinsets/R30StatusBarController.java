/*
 * Sets the light status bar look through a WindowInsetsController instead of view flags.
 */
package windowinsets;

import android.view.Window;
import android.view.WindowInsetsController;

import statusbar.StatusBarController;

/**
 * API 30 and up: the light status bar appearance on the window's insets controller.
 */
public class R30StatusBarController extends StatusBarController {
    public final WindowInsetsController insetsController;

    public Window window;

    public R30StatusBarController(WindowInsetsController insetsController) {
        this.insetsController = insetsController;
    }

    @Override
    public void setLightStatusBars(boolean light) {
        // The second argument is the mask, so only the light status bar bit changes and other
        // appearance bits stay. A value of 0 clears the bit when light is false.
        insetsController.setSystemBarsAppearance(light ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }
}
