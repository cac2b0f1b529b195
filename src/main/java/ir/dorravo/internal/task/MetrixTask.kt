package ir.dorravo.internal.task

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.CountDownLatch

/**
 * The worker that runs a task for WorkManager: the task reports through a [TaskResult], which
 * becomes the worker's result. A retry asked for on the last attempt that the task's
 * maxAttemptsCount allows is a failure; -1 allows any number of attempts.
 */
internal abstract class MetrixTask(context: Context, params: WorkerParameters) : Worker(context, params) {

    abstract fun perform(result: TaskResult)

    override fun doWork(): Result {
        val maxAttempts = inputData.getInt(MAX_ATTEMPTS_KEY, -1)
        val done = CountDownLatch(1)
        var outcome: Result = Result.failure()
        val finish = { result: Result ->
            outcome = result
            done.countDown()
        }
        perform(
            TaskResult(
                { finish(Result.success()) },
                { finish(if (maxAttempts != -1 && runAttemptCount + 1 >= maxAttempts) Result.failure() else Result.retry()) },
                { finish(Result.failure()) },
            )
        )
        // The task may report from another thread, once its request is answered.
        done.await()
        return outcome
    }

    companion object {
        const val MAX_ATTEMPTS_KEY = "maxAttemptsCount"
    }
}
