import static org.robolectric.Shadows.shadowOf;

import com.melretra.meschi.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * Starts the app as Android would, with Robolectric as its host: the real App (made from the
 * manifest), then MainActivity, with the server stand-in on the SDK's default address. Prints the
 * URL that the WebView loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(8765).start();
        try {
            // setup() runs the activity from create through resume, so a load started during that
            // time is recorded before the shadow is read.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("WebView loaded " + shadowOf(activity.webView).getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }
}
