package ir.dorravo.internal.task

import android.content.Context
import androidx.work.Constraints
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import ir.dorravo.utils.common.Time
import java.util.concurrent.TimeUnit

/**
 * Hands tasks to WorkManager as unique work, named by the task's id or else by its worker class.
 */
internal class TaskScheduler(private val context: Context) {

    /**
     * The first run waits for [retryWaitTime] when one is given.
     */
    fun scheduleTask(taskOptions: TaskOptions, retryWaitTime: Time? = null) {
        val workerClass = taskOptions.task().java as Class<out androidx.work.ListenableWorker>
        val workName = taskOptions.taskId() ?: workerClass.name
        val workManager = WorkManager.getInstance(context)
        when (taskOptions) {
            is OneTimeTaskOptions -> {
                val request = OneTimeWorkRequest.Builder(workerClass)
                    .setUp(taskOptions, retryWaitTime)
                    .build()
                workManager.enqueueUniqueWork(workName, taskOptions.existingWorkPolicy(), request)
            }
            is PeriodicTaskOptions -> {
                val request = PeriodicWorkRequest.Builder(
                    workerClass,
                    taskOptions.repeatInterval().toMillis(), TimeUnit.MILLISECONDS,
                    taskOptions.flexibilityTime().toMillis(), TimeUnit.MILLISECONDS,
                )
                    .setUp(taskOptions, retryWaitTime)
                    .build()
                workManager.enqueueUniquePeriodicWork(workName, taskOptions.existingWorkPolicy(), request)
            }
            else -> throw IllegalArgumentException("Unknown task options ${taskOptions.javaClass.name}")
        }
    }

    private fun <B : WorkRequest.Builder<B, *>> B.setUp(taskOptions: TaskOptions, retryWaitTime: Time?): B {
        setConstraints(Constraints.Builder().setRequiredNetworkType(taskOptions.networkType()).build())
        setInputData(MetrixTaskKt.taskDataOf(MetrixTask.MAX_ATTEMPTS_KEY to taskOptions.maxAttemptsCount()))
        taskOptions.backoffPolicy()?.let { policy ->
            val delay = taskOptions.backoffDelay()?.toMillis() ?: WorkRequest.DEFAULT_BACKOFF_DELAY_MILLIS
            setBackoffCriteria(policy, delay, TimeUnit.MILLISECONDS)
        }
        retryWaitTime?.let { setInitialDelay(it.toMillis(), TimeUnit.MILLISECONDS) }
        return this
    }
}
