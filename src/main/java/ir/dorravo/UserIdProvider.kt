/*
 * Keeps the SDK's user identifiers in persistent storage and drives their capture from the server.
 * checkUserIdStatus first ensures a local sdkUserId exists, then either schedules
 * UserIdCaptureTask or, when userId and automationUserId are both stored, marks both captures
 * complete in CoreLifecycle. captureUserId sends every id, device identifiers and the custom
 * attributes, and the server's answer is stored through userIdCaptured. Changing the custom id
 * clears the automation id and repeats this check.
 */
package ir.dorravo

import ir.dorravo.internal.CoreLifecycle
import ir.dorravo.internal.MetrixConfig
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.task.TaskResult
import ir.dorravo.internal.task.TaskScheduler
import ir.dorravo.network.NetworkCourier
import ir.dorravo.tasks.UserIdCaptureTask
import ir.dorravo.utils.DeviceInfoHelper
import ir.dorravo.utils.common.DeviceIdHelper
import ir.dorravo.utils.common.callBy
import ir.dorravo.utils.common.seconds
import java.util.UUID

internal class UserIdProvider(
    private val deviceIdHelper: DeviceIdHelper,
    private val deviceInfoHelper: DeviceInfoHelper,
    private val taskScheduler: TaskScheduler,
    private val networkCourier: NetworkCourier,
    private val userConfiguration: UserConfiguration,
    private val coreLifecycle: CoreLifecycle,
    private val metrixConfig: MetrixConfig,
    metrixStorage: MetrixStorage,
) {
    /**
     * Empty until checkUserIdStatus generates it; once set it is kept across launches.
     */
    var sdkUserId by metrixStorage.storedString("metrix_sdk_user_id", "")
        private set
    var customUserId by metrixStorage.storedString("metrix_custom_user_id", "")
        private set
    var automationUserId by metrixStorage.storedString("metrix_automation_user_id", "")
        private set
    var userId by metrixStorage.storedString("metrix_user_id", "")
        private set
    /**
     * Persisted map that registerUserAttributes adds to; it is sent whole with each capture.
     */
    private val customUserAttributes = metrixStorage.createStoredMap("custom_user_attributes", Any::class.java)

    fun setUserIdListener(listener: UserIdListener) {
        // The wrapped listener runs once the user id state is completed by userIdCaptured, on
        // either the server path or the stored-ids path.
        coreLifecycle.waitForUserIdCapture(UserIdListenerCallback(listener, this))
    }

    fun updateCustomUserId(id: String? = null) {
        // With no stored custom id, a null or empty id changes nothing.
        if (customUserId.isEmpty() && id.isNullOrEmpty())
            return
        if (customUserId == id)
            return
        Mlog.debug("Event", "Updating customUserId", "New id" to id)
        // A null id clears the stored custom id to an empty string.
        customUserId = id ?: ""
        // Reset the automation user id and mark its state as empty
        automationUserId = ""
        // An empty automation id makes checkUserIdStatus schedule a fresh capture from the server.
        coreLifecycle.automationUserIdCaptured(AutomationUserIdState.EMPTY)
        checkUserIdStatus()
    }

    /**
     * Sends the identification data to the server; the outcome is reported through [result].
     */
    internal fun captureUserId(result: TaskResult) {
        // When disabled, SIM operator, Android id and network operator are sent as null.
        val keepAllIdentificationData = userConfiguration.enabled

        val payload = IdentificationModel(
            userId,
            automationUserId,
            customUserId,
            sdkUserId,
            deviceIdHelper.getGoogleAdvertisingInfo()?.advertisingId,
            deviceIdHelper.getOaidInfo().oaid,
            deviceIdHelper.getFacebookAttributionId(),
            if (keepAllIdentificationData) deviceInfoHelper.simOperatorName() else null,
            if (keepAllIdentificationData) deviceIdHelper.getAndroidId() else null,
            if (keepAllIdentificationData) deviceInfoHelper.networkOperatorName() else null,
            customUserAttributes,
        )

        // Success and failure each report to the same result through their callbacks.
        networkCourier.api.captureUserId(payload)
            .callBy(
                UserIdCaptureSuccessCallback(this, result),
                failureCallback = UserIdCaptureFailureCallback(result)
            )
    }

    /**
     * Keeps the ids that the server answered; both captures are then complete.
     */
    internal fun userIdCaptured(userId: String, automationUserId: String) {
        this.userId = userId
        this.automationUserId = automationUserId
        coreLifecycle.userIdCaptured()
        // An empty automation id from the server is recorded as EMPTY, any other value as VALUED.
        coreLifecycle.automationUserIdCaptured(
            if (automationUserId.isEmpty()) AutomationUserIdState.EMPTY else AutomationUserIdState.VALUED
        )
    }

    fun registerUserAttributes(attributes: Map<String, Any>) {
        // Keys already present are overwritten with the new values.
        customUserAttributes.putAll(attributes)
    }

    companion object {
        private const val ZERO_UUID = "00000000-0000-0000-0000-000000000000"
    }

    internal fun checkUserIdStatus() {
        // Generated once: the advertising id is used unless it is missing or equals ZERO_UUID, in
        // which case a random UUID is used.
        if (sdkUserId.isEmpty())
            sdkUserId = deviceIdHelper.getGoogleAdvertisingInfo()?.advertisingId?.takeUnless {
                it == ZERO_UUID
            } ?: UUID.randomUUID().toString()

        // If the user id or the automation user id is missing, it must be captured from the server
        if (userId.isEmpty() || automationUserId.isEmpty())
            // The retry wait comes from the config key userIdCaptureInitialDelay, defaulting to 20
            // seconds.
            taskScheduler.scheduleTask(
                UserIdCaptureTask,
                retryWaitTime = metrixConfig.getTime("userIdCaptureInitialDelay", seconds(20)),
            )
        else { // If all required id exists, we consider userId captured
            // Both ids are non-empty here, so the automation state always completes as VALUED.
            coreLifecycle.userIdCaptured()
            coreLifecycle.automationUserIdCaptured(
                if (automationUserId.isEmpty()) AutomationUserIdState.EMPTY else AutomationUserIdState.VALUED
            )
        }
    }
}
