/*
 * Bundles three callbacks and runs the matching one when success, retry or failure is called.
 * Nothing stops a caller from invoking more than one, or the same one twice; each call just runs
 * its callback again.
 */
package ir.dorravo.internal.task;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class TaskResult
{
    private final Function0 onFailure;
    private final Function0 onRetry;
    private final Function0 onSuccess;

    public TaskResult(Function0 onSuccess, Function0 onRetry, Function0 onFailure) {
        Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");
        Intrinsics.checkNotNullParameter(onRetry, "onRetry");
        Intrinsics.checkNotNullParameter(onFailure, "onFailure");
        this.onSuccess = onSuccess;
        this.onRetry = onRetry;
        this.onFailure = onFailure;
    }

    public final void failure() {
        this.onFailure.invoke();
    }

    public final void retry() {
        this.onRetry.invoke();
    }

    public final void success() {
        this.onSuccess.invoke();
    }
}
