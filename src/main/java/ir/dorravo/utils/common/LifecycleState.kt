package ir.dorravo.utils.common

/**
 * A state that completes once. Each wait runs once the state completes, or at once when it
 * already has, on the thread that completes or waits.
 */
class LifecycleState {
    private var completed = false
    private val waiting = mutableListOf<() -> Unit>()

    fun wait(todo: () -> Unit) {
        synchronized(this) {
            if (!completed) {
                waiting.add(todo)
                return
            }
        }
        todo()
    }

    fun complete() {
        val toRun = synchronized(this) {
            if (completed) return
            completed = true
            waiting.toList().also { waiting.clear() }
        }
        toRun.forEach { it() }
    }

    fun isCompleted() = synchronized(this) { completed }
}
