package ir.dorravo.utils.common

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each accepted value to every subscriber, on the thread that accepts it.
 */
class PublishRelay<T> {
    private val subscribers = CopyOnWriteArrayList<(T) -> Unit>()

    fun accept(value: T) = subscribers.forEach { it(value) }

    fun subscribe(subscriber: (T) -> Unit) {
        subscribers.add(subscriber)
    }
}
