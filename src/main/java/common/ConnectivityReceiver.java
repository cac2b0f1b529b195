/*
 * A BroadcastReceiver that ignores the intent's contents and runs its task synchronously on each
 * delivery; where it is registered decides which broadcasts reach it.
 */
package common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Runs the task on every connectivity change it receives.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    public final Runnable task;

    public ConnectivityReceiver(Runnable task) {
        this.task = task;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.task.run();
    }
}
