/*
 * A function object for the server's response that stores both ids before it reports success.
 */
package ir.dorravo

import ir.dorravo.internal.task.TaskResult
import ir.dorravo.network.UserIdResponse

/**
 * Keeps the ids that the server answered and ends the capture task successfully.
 */
internal class UserIdCaptureSuccessCallback(
    private val provider: UserIdProvider,
    private val result: TaskResult,
) : (UserIdResponse) -> Unit {
    override fun invoke(response: UserIdResponse) {
        // automationUserId may be null; orEmpty turns null into an empty string before it is
        // stored.
        provider.userIdCaptured(response.userId, response.automationUserId.orEmpty())
        // Success is reported only after the ids are stored.
        result.success()
    }
}
