/*
 * One-time task options default to APPEND, so new work with the same unique name queues after the
 * existing work.
 */
package ir.dorravo.internal.task;

import androidx.work.ExistingWorkPolicy;

public abstract class OneTimeTaskOptions extends TaskOptions
{
    public ExistingWorkPolicy existingWorkPolicy() {
        return ExistingWorkPolicy.APPEND;
    }
}
