/*
 * Periodic task options: the default KEEP leaves existing unique periodic work in place, and
 * subclasses must supply the repeat interval and flex time.
 */
package ir.dorravo.internal.task;

import ir.dorravo.utils.common.Time;

import androidx.work.ExistingPeriodicWorkPolicy;

public abstract class PeriodicTaskOptions extends TaskOptions
{
    public ExistingPeriodicWorkPolicy existingWorkPolicy() {
        return ExistingPeriodicWorkPolicy.KEEP;
    }

    public abstract Time flexibilityTime();

    public abstract Time repeatInterval();
}
