package ir.dorravo.internal.task;

import ir.dorravo.utils.common.Time;

import o1.BackoffPolicy;
import o1.NetworkType;

import x3.Task;

public abstract class TaskOptions
{
    /**
     * Defaults here are null or -1 unless a subclass overrides them.
     */
    public BackoffPolicy backoffPolicy() {
        return null;
    }

    public Time backoffDelay() {
        return null;
    }

    /**
     * Returns -1 when not overridden.
     */
    public int maxAttemptsCount() {
        return -1;
    }

    public abstract NetworkType networkType();

    public abstract Task task();

    public String taskId() {
        return null;
    }
}
