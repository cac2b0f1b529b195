/*
 * Base for the SDK tests: gives them the running SDK's core component and message store,
 * WorkManager lookups by unique name, a way to mark the network validated, and a polling wait.
 */
package ir.dorravo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.*;

import androidx.work.*;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import ir.dorravo.di.CoreComponent;
import ir.dorravo.internal.MetrixInternals;
import ir.dorravo.internal.messaging.PostOffice;
import ir.dorravo.internal.messaging.message.MessageStore;
import ir.dorravo.tasks.UserIdCaptureTask;

import java.util.List;
import java.util.concurrent.*;

import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/** The SDK as App.onCreate starts it; waits advance the clock, WorkManager's too. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "androidx.work")
public abstract class SdkTest {
    /**
     * The capture work is found under the task's class name.
     */
    static final String CAPTURE = UserIdCaptureTask.class.getName();
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * A condition that may throw, so checks can read WorkManager futures and JSON directly.
     */
    interface Check { boolean ok() throws Exception; }

    static CoreComponent core() {
        return MetrixInternals.INSTANCE.getComponent(CoreComponent.class);
    }

    static MessageStore store() {
        // The store sits in the courier's private postOffice field and is read by reflection.
        return ReflectionHelpers.<PostOffice>getField(core().messageCourier(), "postOffice").getMessageStore();
    }

    // WorkManager runs network tasks only on a validated network.
    void validateNetwork() {
        // Gives the active network a fresh set of capabilities that holds only VALIDATED.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    static void await(Check done) throws Exception {
        // Polls for at most 20 s of real time. Each round advances the main looper's clock by a
        // second, then sleeps 10 ms so that other threads can run.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!done.ok()) {
            assertTrue("timed out", System.nanoTime() < end);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(10);
        }
    }

    List<WorkInfo> works(String name) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
    }

    WorkInfo work(String name) throws Exception {
        // The first request under the name; this throws when none is listed.
        return works(name).get(0);
    }

    WorkSpec spec(String name) throws Exception {
        String id = work(name).getId().toString();
        // The DAO read runs on a pool thread, and the test blocks until it returns.
        return CompletableFuture.supplyAsync(() -> WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(id)).get();
    }
}
