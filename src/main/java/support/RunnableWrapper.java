/*
 * Carries a bridge, a numeric kind and a string argument into a Runnable. run acts only for kind
 * 9; every other kind does nothing.
 */
package support;

import app.webbridge.JsBridge;

/**
 * Runs on the UI thread. Kind 9 turns the swipe-to-refresh gesture on or off as the page asked:
 * anything other than a case-insensitive "true" turns it off.
 */
public final class RunnableWrapper implements Runnable {
    public final JsBridge bridge;

    public final int kind;

    public final String args;

    public RunnableWrapper(JsBridge bridge, int kind, String args) {
        this.bridge = bridge;
        this.kind = kind;
        this.args = args;
    }

    @Override
    public final void run() {
        if (this.kind == 9) {
            // parseBoolean returns false for null or any other text, so a missing argument
            // disables the gesture.
            this.bridge.swipeRefreshLayout.setEnabled(Boolean.parseBoolean(this.args));
        }
    }
}
