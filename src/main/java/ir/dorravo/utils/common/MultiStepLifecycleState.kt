package ir.dorravo.utils.common

/**
 * A state made of named steps, each completing on its own. A wait for a step runs once that
 * step completes; a wait with no step name runs once any step completes.
 */
class MultiStepLifecycleState(steps: List<String>) {
    private val stepStates = steps.associateWith { LifecycleState() }
    private val anyStepState = LifecycleState()

    fun wait(stepName: String?, todo: () -> Unit) {
        if (stepName == null) anyStepState.wait(todo) else stepState(stepName).wait(todo)
    }

    fun complete(stepName: String) {
        stepState(stepName).complete()
        anyStepState.complete()
    }

    private fun stepState(stepName: String) =
        requireNotNull(stepStates[stepName]) { "Unknown lifecycle step $stepName" }
}
