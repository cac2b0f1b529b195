package ir.dorravo.internal

import ir.dorravo.AutomationUserIdState
import ir.dorravo.DeviceStoreSourceType
import ir.dorravo.utils.common.LifecycleState
import ir.dorravo.utils.common.MultiStepLifecycleState

/**
 * Main component for maintaining lifecycle state of the core of the SDK so other sub components
 * can be properly informed about ongoing processes to coordinate with.
 */
internal class CoreLifecycle {
    // Flag that maintains the state of initialization of SDK core features.
    // Statements dependent to pre-init, should watch for this.
    private val preInitState = LifecycleState()
    // Flag to maintain state for completion of SDK post-initialization.
    // Features that are locked until SDK is fully initialized, should wait on this one.
    private val postInitState = LifecycleState()
    /**
     * Completed by UserIdProvider once both the user id and the automation user id are stored.
     */
    private val userIdState = LifecycleState()
    // Automation userId capture is a multiple state flag, one step per AutomationUserIdState
    private val automationUserIdState = MultiStepLifecycleState(
        AutomationUserIdState.values().map { it.name }
    )
    /**
     * One step per DeviceStoreSourceType, so each referrer source completes on its own.
     */
    private val referrerState = MultiStepLifecycleState(
        DeviceStoreSourceType.values().map { it.name }
    )

    fun waitForPreInit(todo: () -> Unit) = preInitState.wait(todo)

    fun waitForPostInit(todo: () -> Unit) = postInitState.wait(todo)

    fun waitForUserIdCapture(todo: () -> Unit) = userIdState.wait(todo)

    /**
     * A null state passes a null step name, leaving the step choice to automationUserIdState.
     */
    fun waitForAutomationUserIdCapture(state: AutomationUserIdState? = null, todo: () -> Unit) =
        automationUserIdState.wait(state?.name, todo)

    /**
     * A null source type passes a null step name to referrerState in the same way.
     */
    fun waitForReferrerData(sourceType: DeviceStoreSourceType? = null, todo: () -> Unit) =
        referrerState.wait(sourceType?.name, todo)

    fun isPostInitComplete() = postInitState.isCompleted()

    internal fun preInitComplete() = preInitState.complete()

    internal fun postInitComplete() = postInitState.complete()

    internal fun userIdCaptured() = userIdState.complete()

    /**
     * The step is chosen by the state name, so EMPTY and VALUED complete separately.
     */
    internal fun automationUserIdCaptured(state: AutomationUserIdState) =
        automationUserIdState.complete(state.name)

    fun referrerDataRetrieved(sourceType: DeviceStoreSourceType) =
        referrerState.complete(sourceType.name)
}
