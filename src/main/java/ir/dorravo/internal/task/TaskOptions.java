/*
 * Base options for a scheduled task: subclasses must give the network type and task class, while
 * backoff, attempt limit and task id default to null or -1 unless overridden.
 */
package ir.dorravo.internal.task;

import ir.dorravo.utils.common.Time;

import androidx.work.BackoffPolicy;
import androidx.work.NetworkType;

import kotlin.reflect.KClass;

public abstract class TaskOptions
{
    public BackoffPolicy backoffPolicy() {
        return null;
    }

    public Time backoffDelay() {
        return null;
    }

    public int maxAttemptsCount() {
        return -1;
    }

    public abstract NetworkType networkType();

    public abstract KClass task();

    public String taskId() {
        return null;
    }
}
