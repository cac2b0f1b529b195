/*
 * Common type for the API-level status bar controllers in windowinsets.
 */
package statusbar;

/**
 * Sets the status bar icons dark (light bars) or light, as far as the platform allows it.
 */
public abstract class StatusBarController {
    public abstract void setLightStatusBars(boolean light);
}
