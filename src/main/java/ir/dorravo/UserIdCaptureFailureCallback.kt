/*
 * A Throwable handler, usable as a plain Kotlin function, that logs the failure under the tag
 * UserId with the error attached and asks its TaskResult to retry.
 */
package ir.dorravo

import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.task.TaskResult

/**
 * A failed capture is retried by the task.
 */
internal class UserIdCaptureFailureCallback(private val result: TaskResult) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Mlog.error("UserId", "Capturing the user id failed, it will be retried", "Error" to error)
        result.retry()
    }
}
