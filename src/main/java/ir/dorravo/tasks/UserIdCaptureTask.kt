package ir.dorravo.tasks

import android.content.Context
import androidx.work.NetworkType
import androidx.work.WorkerParameters
import ir.dorravo.di.CoreComponent
import ir.dorravo.internal.MetrixException
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.task.MetrixTask
import ir.dorravo.internal.task.OneTimeTaskOptions
import ir.dorravo.internal.task.TaskResult

/**
 * Sends the user's identification to the server, once connected; a failed capture is retried.
 */
internal class UserIdCaptureTask(context: Context, params: WorkerParameters) : MetrixTask(context, params) {

    override fun perform(result: TaskResult) {
        val coreComponent = MetrixInternals.getComponent(CoreComponent::class.java)
            ?: throw MetrixException("Error trying to retrieve core component in user id capture task")
        coreComponent.userIdProvider().captureUserId(result)
    }

    companion object : OneTimeTaskOptions() {
        override fun networkType() = NetworkType.CONNECTED

        override fun task() = UserIdCaptureTask::class
    }
}
