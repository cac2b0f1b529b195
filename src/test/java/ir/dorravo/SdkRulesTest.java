/*
 * Checks the SDK's internal rules one unit at a time, mostly without the network: lifecycle waits,
 * engine registration, how task options become WorkManager requests and how a task's result
 * becomes the worker's, the courier's duplicate and per-type limits, and how parcel stamps are
 * registered and collected. Task tests schedule Probe, a worker whose result is chosen through its
 * static outcome field, and read the stored WorkSpec back through SdkTest's helpers. Stamp tests
 * build anonymous stamps around a shared counter, so that each collection shows in the JSON.
 */
package ir.dorravo;

import static ir.dorravo.internal.messaging.SendPriority.*;
import static ir.dorravo.utils.common.TimeKt.seconds;
import static org.junit.Assert.*;

import android.content.Context;

import androidx.work.*;
import androidx.work.impl.model.WorkSpec;

import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import ir.dorravo.analytics.messaging.Identify;
import ir.dorravo.internal.*;
import ir.dorravo.internal.messaging.*;
import ir.dorravo.internal.messaging.message.*;
import ir.dorravo.internal.messaging.stamp.*;
import ir.dorravo.internal.task.*;
import ir.dorravo.utils.common.Time;

import java.util.*;

import kotlin.Unit;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KClass;

import okio.Buffer;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class SdkRulesTest extends SdkTest {
    /**
     * Task options name their worker as a Kotlin class, so Probe's KClass is made once here.
     */
    static final KClass<Probe> PROBE = JvmClassMappingKt.getKotlinClass(Probe.class);

    /**
     * WorkManager constructs the worker itself, so the result it reports is chosen through a
     * static field and not through the constructor.
     */
    public static class Probe extends MetrixTask {
        /**
         * Names a TaskResult method (success, failure or retry); it is volatile because the
         * worker's thread reads what the test thread set.
         */
        static volatile String outcome = "success";

        public Probe(Context context, WorkerParameters params) { super(context, params); }

        @Override public void perform(TaskResult result) {
            // Calls the method named by outcome by reflection on a new thread, so the result
            // arrives after perform has returned.
            new Thread(() -> ReflectionHelpers.callInstanceMethod(result, outcome)).start();
        }
    }

    /**
     * Every option comes straight from the arguments; passing null for the id, policy or delay
     * tests what the scheduler fills in.
     */
    static OneTimeTaskOptions once(String id, int attempts, NetworkType network, BackoffPolicy policy, Time backoff) {
        return new OneTimeTaskOptions() {
            public NetworkType networkType() { return network; }
            public KClass task() { return PROBE; }
            public String taskId() { return id; }
            public int maxAttemptsCount() { return attempts; }
            public BackoffPolicy backoffPolicy() { return policy; }
            public Time backoffDelay() { return backoff; }
        };
    }

    static List<Object> fields(WorkSpec s) {
        // The settings that the task tests compare; maxAttemptsCount travels in the work input and
        // reads as 0 when it is absent.
        return List.of(s.backoffPolicy, s.backoffDelayDuration, s.constraints.getRequiredNetworkType(), s.input.getInt("maxAttemptsCount", 0), s.initialDelay);
    }

    static Function0<Unit> note(List<String> ran, String name) {
        // Kotlin's Function0 must return Unit, so each note records its name and then returns
        // Unit.INSTANCE.
        return () -> { ran.add(name); return Unit.INSTANCE; };
    }

    @Test
    public void lifecycleWaitsRunOnceTheirStateOrStepCompletes() {
        CoreLifecycle life = new CoreLifecycle();
        List<String> ran = new ArrayList<>();
        // Waits registered before their event are held until it happens.
        life.waitForPreInit(note(ran, "pre"));
        life.waitForAutomationUserIdCapture(AutomationUserIdState.VALUED, note(ran, "valued"));
        // A null state waits for any capture result.
        life.waitForAutomationUserIdCapture(null, note(ran, "any"));
        life.preInitComplete$meschi();
        // Completing pre-init twice still runs the pre wait only once.
        life.preInitComplete$meschi();
        life.automationUserIdCaptured$meschi(AutomationUserIdState.EMPTY);
        // An EMPTY capture wakes only the wait that accepts any state; the VALUED wait keeps
        // waiting.
        assertEquals(List.of("pre", "any"), ran);
        life.automationUserIdCaptured$meschi(AutomationUserIdState.VALUED);
        assertFalse(life.isPostInitComplete());
        life.postInitComplete$meschi();
        // A post-init wait registered after completion runs at once.
        life.waitForPostInit(note(ran, "post"));
        assertEquals(List.of("pre", "any", "valued", "post"), ran);
    }

    @Test
    public void firstEngineStaysAndEnvironmentsPrintLowercase() {
        EngineRegistry engines = new EngineRegistry();
        // With no engine registered, the flavor is android.
        assertEquals("android", engines.getEngineFlavor());
        // An unknown engine name is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> engines.registerEngine("cordova"));
        engines.registerEngine("react_native");
        engines.registerEngine(EngineType.UNITY);
        engines.registerEngine("flutter");
        // Only the first engine registered counts; later ones, by name or by enum, are ignored.
        assertEquals("react_native", engines.getEngineFlavor());
        // Environment values print in lowercase and in declaration order.
        assertEquals("[development, alpha, beta, stable]", Arrays.toString(Environment.values()));
    }

    @Test
    public void taskOptionsBecomeWorkRequests() throws Exception {
        TaskScheduler tasks = new TaskScheduler(app);
        // Seconds become milliseconds: the 40 s backoff is stored as 40_000 ms and the 5 s initial
        // delay as 5_000 ms.
        tasks.scheduleTask(once("a", 3, NetworkType.CONNECTED, BackoffPolicy.LINEAR, seconds(40)), seconds(5));
        assertEquals(List.of(BackoffPolicy.LINEAR, 40_000L, NetworkType.CONNECTED, 3, 5_000L), fields(spec("a")));
        // Scheduling the same id again leaves two requests under the name a.
        tasks.scheduleTask(once("a", 3, NetworkType.CONNECTED, null, null), null);
        assertEquals(2, works("a").size());

        tasks.scheduleTask(once(null, -1, NetworkType.NOT_REQUIRED, BackoffPolicy.LINEAR, null), null);
        // With no id, the unique name is the task's class name. A null backoff delay falls back to
        // 30_000 ms, the attempt count -1 is stored as given, and a null initial delay gives 0.
        assertEquals(List.of(BackoffPolicy.LINEAR, 30_000L, NetworkType.NOT_REQUIRED, -1, 0L), fields(spec(Probe.class.getName())));

        PeriodicTaskOptions periodic = new PeriodicTaskOptions() {
            public NetworkType networkType() { return NetworkType.NOT_REQUIRED; }
            public KClass task() { return PROBE; }
            public String taskId() { return "p"; }
            public Time repeatInterval() { return seconds(3600); }
            public Time flexibilityTime() { return seconds(600); }
        };
        tasks.scheduleTask(periodic, null);
        WorkSpec kept = spec("p");
        // Scheduling the same periodic task again keeps the existing request, so the id is
        // unchanged and there is one work.
        tasks.scheduleTask(periodic, null);
        // The 3600 s interval and 600 s flex are stored as 3_600_000 and 600_000 ms.
        assertEquals(List.of(kept.id, 3_600_000L, 600_000L, 1), List.of(spec("p").id, kept.intervalDuration, kept.flexDuration, works("p").size()));

        // Options that are neither one-time nor periodic are rejected.
        assertThrows(IllegalArgumentException.class, () -> tasks.scheduleTask(new TaskOptions() {
            public NetworkType networkType() { return NetworkType.CONNECTED; }
            public KClass task() { return PROBE; }
        }, null));
    }

    @Test
    public void taskResultBecomesTheWorkersResult() throws Exception {
        TaskScheduler tasks = new TaskScheduler(app);
        // Each case is an outcome, a maxAttemptsCount and the expected state. A retry with 1
        // attempt allowed ends FAILED, while with 2 it goes back to ENQUEUED after its first run.
        String[][] cases = {{"success", "-1", "SUCCEEDED"}, {"failure", "-1", "FAILED"}, {"retry", "1", "FAILED"}, {"retry", "2", "ENQUEUED"}};
        for (String[] c : cases) {
            // Names such as retry2 keep each case's work apart under its own unique name.
            String name = c[0] + c[1];
            Probe.outcome = c[0];
            tasks.scheduleTask(once(name, Integer.parseInt(c[1]), NetworkType.NOT_REQUIRED, null, null), null);
            // Stops at a final state or at the first retry, because retried work stays ENQUEUED
            // until its backoff passes; each case settles before outcome changes for the next one.
            await(() -> work(name).getState().isFinished() || work(name).getRunAttemptCount() == 1 && work(name).getState() == WorkInfo.State.ENQUEUED);
            assertEquals(name, c[2], work(name).getState().name());
        }
    }

    @Test
    public void courierDropsDuplicatesAndHoldsThePerTypeCap() {
        // commit writes the cap of two pending messages per type synchronously, before any message
        // reaches the courier.
        app.getSharedPreferences("dorravo_config", Context.MODE_PRIVATE).edit().putInt("maxPendingMessagesPerType", 2).commit();
        MessageCourier courier = core().messageCourier();
        MessageStore store = store();
        Identify identify = new Identify("u");
        courier.newMessage(identify, BUFFER, false);
        // The same instance a second time is dropped as a duplicate.
        courier.newMessage(identify, BUFFER, false);
        courier.newMessage(new Identify(null), WHENEVER, false);
        // Identify messages count under the type systemEvent: u and the WHENEVER one reach the cap
        // of 2, so this one is dropped.
        courier.newMessage(new Identify(null), BUFFER, false);
        courier.newMessage(new FCMToken("t"), BUFFER, false);
        assertEquals(Map.of("systemEvent", 2, "fcmToken", 1), store.getPendingCounts());
        assertEquals(3, store.getPendingIds().size());
        // The store keeps the instance that was passed in, not a copy.
        assertSame(identify, store.getMessages().get(0).getMessage());

        store.remove(List.of(store.getMessages().get(0)));
        courier.newMessage(new Identify(null), BUFFER, false);
        // Removing a stored message frees its slot, so the next identify is accepted and the count
        // is back at 2.
        assertEquals(Map.of("systemEvent", 2, "fcmToken", 1), store.getPendingCounts());
        assertEquals(3, store.getMessages().size());
        // Moshi writes SendPriority values as lowercase strings.
        assertEquals("\"immediate\"", new Moshi.Builder().build().adapter(SendPriority.class).toJson(IMMEDIATE));
    }

    /**
     * Kinds 0 and 1 are map stamps and kinds 2 and 3 are list stamps; even kinds collect once and
     * odd kinds collect on every write. Each collection increments n[0], so the JSON shows how
     * many times data was gathered.
     */
    static ParcelStamp stamp(String name, int kind, int[] n) {
        switch (kind) {
            case 0: return new MapStamp$OneTime() { public String getName() { return name; }
                public Map<String, Object> collectStampData() { return Map.of("n", ++n[0]); } };
            case 1: return new MapStamp$Dynamic() { public String getName() { return name; }
                public Map<String, Object> collectStampData() { return Map.of("n", ++n[0]); } };
            case 2: return new ListStamp$OneTime() { public String getName() { return name; }
                public List<Map<String, Object>> collectStampData() { return List.of(Map.of("n", ++n[0])); } };
            default: return new ListStamp$Dynamic() { public String getName() { return name; }
                public List<Map<String, Object>> collectStampData() { return List.of(Map.of("n", ++n[0])); } };
        }
    }

    static String json(ParcelStamp stamp) throws Exception {
        Buffer buffer = new Buffer();
        // A fresh Moshi writes the stamp into an in-memory okio buffer, which is read back as
        // UTF-8 text.
        stamp.toJson(new Moshi.Builder().build(), JsonWriter.of(buffer));
        return buffer.readUtf8();
    }

    @Test
    public void stampRegistryReplacesByNameAndSnapshotsAtStamping() {
        int[] n = {0};
        ParcelStamp a1 = stamp("a", 0, n), b1 = stamp("b", 0, n), a2 = stamp("a", 0, n), b2 = stamp("b", 0, n), c = stamp("c", 0, n);
        StampRegistry stamps = new StampRegistry();
        // Registering a name again replaces the earlier stamp in its own slot, so a2 takes a1's
        // place ahead of b.
        stamps.registerStamps(List.of(a1, b1, a2));
        stamps.registerStamp(c);
        // b2 likewise replaces b1, which leaves a2, b2, c.
        stamps.registerStamps(List.of(b2));
        // Stamping copies the current stamps into the parcel, so d, registered afterwards, is not
        // in it.
        StampedParcel stamped = stamps.stampParcel(new Parcel("p", List.of()));
        stamps.registerStamp(stamp("d", 0, n));
        assertEquals(List.of(a2, b2, c), stamped.getStamps());
        // A parcel that is already stamped is returned as it is.
        assertSame(stamped, stamps.stampParcel(stamped));
    }

    @Test
    public void oneTimeStampsCollectOnceAndDynamicOnesEveryTime() throws Exception {
        for (int kind = 0; kind < 4; kind++) {
            int[] n = {0};
            ParcelStamp stamp = stamp("s", kind, n);
            // Maps are written as an object and lists as an array of one object, both with n = 1
            // on the first collection.
            String one = kind < 2 ? "{\"n\":1}" : "[{\"n\":1}]";
            // One-time stamps repeat their first data, while dynamic ones collect again; for
            // example kind 1 gives {"n":1} and then {"n":2}.
            String again = kind % 2 == 0 ? one : one.replace('1', '2');
            assertEquals(List.of(one, again), List.of(json(stamp), json(stamp)));
        }
    }
}
