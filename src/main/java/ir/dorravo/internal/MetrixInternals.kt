/*
 * A process-wide registry keyed by exact Class, with every access locked on the map.
 */
package ir.dorravo.internal

/**
 * Holds the SDK's components, each under its class, for the parts that cannot be handed them.
 */
object MetrixInternals {
    private val components = mutableMapOf<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    fun <T> getComponent(type: Class<T>): T? = synchronized(components) { components[type] as T? }

    fun <T : Any> registerComponent(type: Class<T>, component: T) {
        // Registering the same class again replaces the earlier component.
        synchronized(components) { components[type] = component }
    }
}
