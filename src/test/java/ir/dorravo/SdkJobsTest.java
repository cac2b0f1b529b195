/*
 * Drives the SDK end to end against a local HTTP server: user id capture through WorkManager and
 * its retry, custom ids and attributes, attribution delivery to the app and the WebView bridges,
 * and the batching of messages into stamped parcels. Each test gets a fresh server on a free port,
 * and its base URL goes into the dorravo.server.url system property. Most tests call
 * validateNetwork before awaiting, so that network-constrained work can run. Results are read back
 * from what the server recorded, from WorkManager's work info, from the message store and from the
 * JavaScript the bridges evaluate.
 */
package ir.dorravo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.*;

import androidx.work.WorkInfo;

import app.webbridge.JsBridge;

import com.melretra.meschi.*;

import ir.dorravo.analytics.messaging.Identify;
import ir.dorravo.attribution.*;
import ir.dorravo.internal.messaging.SendPriority;
import ir.dorravo.internal.messaging.message.MessageCourier;

import java.util.*;

import org.json.*;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import server.StandInServer;

public class SdkJobsTest extends SdkTest {
    StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 binds a free loopback port, and the property is set to that server's base URL
        // before each test.
        server = new StandInServer(0).start();
        System.setProperty("dorravo.server.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static String js(MainActivity activity) {
        // Drains the main looper first so that scripts posted to it have been evaluated; only the
        // latest script is returned, so callers check one callback at a time.
        ShadowLooper.idleMainLooper();
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void freshInstallCapturesTheUserIdForThePage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserIdProvider ids = core().userIdProvider();
        String sdkId = ids.getSdkUserId();
        // The SDK user id must already be in canonical UUID form, because parsing and printing it
        // gives the same text back.
        assertEquals(sdkId, UUID.fromString(sdkId).toString());
        // Capture is queued with a 20 s delay (20_000 ms); await advances the clock past it.
        assertEquals(20_000, spec(CAPTURE).initialDelay);
        ((ir.dorravo.analytics.webbridge.MetrixBridgeInstance) shadowOf(activity.webView)
                .getJavascriptInterface("DorravoAnalytics")).setUserIdListener("e1");

        // The listener was set while the user id was still empty, so the callback checked below
        // can only come after the capture finishes.
        validateNetwork();
        await(() -> work(CAPTURE).getState() == WorkInfo.State.SUCCEEDED);
        JSONObject sent = new JSONObject(server.identifications().get(0));
        // A fresh install sends an empty userId alongside the SDK id, and the provider then holds
        // the user id and automation id that come back.
        assertEquals(List.of(sdkId, ""), List.of(sent.get("sdkUserId"), sent.get("userId")));
        String userId = ids.getUserId();
        assertFalse(userId.isEmpty() || ids.getAutomationUserId().isEmpty());
        // The analytics bridge calls back with the listener's id e1 and the captured user id.
        assertTrue(js(activity).endsWith(".dorravoAnalyticsCallback(\"e1\", \"" + userId + "\");"));
        ((ir.dorravo.attribution.webbridge.MetrixBridgeInstance) shadowOf(activity.webView)
                .getJavascriptInterface("DorravoAttribution")).setUserIdListener("e2");
        // The attribution listener is set after the id exists and still receives it, with its own
        // id e2.
        assertTrue(js(activity).endsWith(".dorravoAttributionCallback(\"e2\", \"" + userId + "\");"));
    }

    @Test
    public void customIdAndAttributesGoWithTheNextCapture() throws Exception {
        UserIdProvider ids = core().userIdProvider();
        // The null custom id and the attributes are recorded before the first capture runs.
        ids.updateCustomUserId(null);
        ids.registerUserAttributes(Map.of("plan", "gold"));
        validateNetwork();
        await(() -> !ids.getAutomationUserId().isEmpty());
        String userId = ids.getUserId(), automationId = ids.getAutomationUserId();
        // Checking the status once an id is captured queues no second capture.
        ids.checkUserIdStatus$meschi();
        assertEquals(1, works(CAPTURE).size());

        ids.updateCustomUserId("c1");
        // Changing the custom id clears the automation id at once and queues a new capture.
        assertEquals("", ids.getAutomationUserId());
        await(() -> !ids.getAutomationUserId().isEmpty());
        // The second identification carries the new custom id, the user id from the first answer
        // and the stored attributes.
        JSONObject again = new JSONObject(server.identifications().get(1));
        assertEquals(List.of("c1", userId, "gold"), List.of(again.get("customUserId"), again.get("userId"),
                again.getJSONObject("customUserAttributes").get("plan")));
        // Each answer from the server carries a fresh automation id, so the value must change.
        assertNotEquals(automationId, ids.getAutomationUserId());

        automationId = ids.getAutomationUserId();
        ids.updateCustomUserId("c1");
        // Setting the same custom id again does nothing: no new capture, so the unique name still
        // lists two requests.
        assertEquals(automationId, ids.getAutomationUserId());
        assertEquals(2, works(CAPTURE).size());
    }

    @Test
    public void failedCaptureIsRetried() throws Exception {
        // The port is kept so that the restarted server answers at the URL already configured.
        int port = server.port();
        server.stop();
        validateNetwork();
        // After one failed attempt the capture is back in ENQUEUED, waiting out its backoff; the
        // clock that await advances lets the retry run.
        await(() -> work(CAPTURE).getRunAttemptCount() == 1 && work(CAPTURE).getState() == WorkInfo.State.ENQUEUED);
        server = new StandInServer(port).start();
        await(() -> work(CAPTURE).getState() == WorkInfo.State.SUCCEEDED);
        // The failed attempt never reached the new server, so it holds only the successful
        // identification.
        assertEquals(1, server.identifications().size());
        assertFalse(core().userIdProvider().getAutomationUserId().isEmpty());
    }

    @Test
    public void attributionReachesTheAppAndThePage() throws Exception {
        // Set before the activity starts, so attribution requests find data instead of a 404.
        server.setAttribution("{\"attributionState\":\"ATTRIBUTED\",\"network\":\"net\",\"campaign\":\"camp\","
                + "\"adgroup\":\"grp\",\"creative\":\"cr\",\"trackerToken\":\"tt\",\"trackerName\":\"tn\"}");
        JsBridge bridge = (JsBridge) shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get().webView).getJavascriptInterface("MeschiNative");
        validateNetwork();
        // Once fetched, the attribution data is copied into App's static fields.
        await(() -> "ATTRIBUTED".equals(App.attributionState));
        assertEquals(List.of("net", "camp", "grp", "cr", "tt", "tn"), List.of(App.attributionNetwork,
                App.attributionCampaign, App.attributionAdgroup, App.attributionCreative,
                App.attributionTrackerToken, App.attributionTrackerName));
        // getMethod is called with the bridge's own key: adData gives the state and AcquisitionAd
        // gives the network.
        String key = bridge.bridgeKey;
        assertEquals("ATTRIBUTED", bridge.getMethod(key, "adData"));
        assertEquals("net", bridge.getMethod(key, "AcquisitionAd"));

        // A listener set later is given the last data.
        AttributionData[] later = {null};
        // A one-element array lets the lambda store the value it receives.
        MetrixAttribution.setOnAttributionChangedListener(data -> later[0] = data);
        // Delivery is posted to the main looper, so the looper is idled before the check.
        ShadowLooper.idleMainLooper();
        assertEquals("tt", later[0].getTrackerToken());
    }

    @Test
    public void messagesGoAsOneStampedParcel() throws Exception {
        MessageCourier courier = core().messageCourier();
        Identify identify = new Identify("u1");
        // The identify is stored and not sent, and the empty and null tokens add nothing, so one
        // message is pending.
        courier.newMessage(identify, SendPriority.BUFFER, false);
        courier.pushTokenReceived("");
        courier.pushTokenReceived(null);
        assertEquals(1, store().getMessages().size());
        // A real token makes the courier send, and await waits until the store has been emptied.
        courier.pushTokenReceived("tok");
        await(() -> store().getMessages().isEmpty());

        assertEquals(1, server.parcels().size());
        JSONObject parcel = new JSONObject(server.parcels().get(0));
        JSONArray messages = parcel.getJSONArray("messages");
        // Messages keep the order they were added in: the stored identify first, then the token.
        JSONObject first = messages.getJSONObject(0), token = messages.getJSONObject(1);
        assertEquals(2, messages.length());
        assertEquals(List.of("systemEvent", "identify", "u1", identify.getId()),
                List.of(first.get("type"), first.get("event"), first.get("identity"), first.get("id")));
        assertEquals(List.of("fcmToken", "tok"), List.of(token.get("type"), token.get("token")));
        // getJSONObject throws when a stamp is missing or is not an object, so each of the five
        // stamps must be present.
        for (String stamp : "device connection location sim config".split(" ")) parcel.getJSONObject(stamp);
        // Sending also clears the per-type counts and the pending ids that are used to drop
        // duplicates.
        assertTrue(store().getPendingCounts().isEmpty() && store().getPendingIds().isEmpty());

        // The connection is read for each parcel, so a switch to Wi-Fi shows in the next one.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo
                .newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        courier.pushTokenReceived("tok2");
        await(() -> server.parcels().size() == 2);
        // parcel is the first parcel's JSON, so this pair compares the connection type before and
        // after the switch.
        assertEquals(List.of("cellular", "wifi"), List.of(parcel.getJSONObject("connection").get("connectionType"),
                new JSONObject(server.parcels().get(1)).getJSONObject("connection").get("connectionType")));
    }

    @Test
    public void unsentMessagesWaitForTheNextParcel() throws Exception {
        int port = server.port();
        // With the server down, the send fails and is only logged under the Messaging tag.
        server.stop();
        MessageCourier courier = core().messageCourier();
        courier.pushTokenReceived("t1");
        await(() -> ShadowLog.getLogsForTag("Messaging").stream().anyMatch(log -> log.msg.startsWith("Sending parcel failed")));
        // The unsent token stays in the store.
        assertEquals(1, store().getMessages().size());
        server = new StandInServer(port).start();
        courier.pushTokenReceived("t2");
        await(() -> store().getMessages().isEmpty());
        // The kept t1 goes out together with t2 in the first parcel the new server receives.
        assertEquals(2, new JSONObject(server.parcels().get(0)).getJSONArray("messages").length());
    }
}
