package ir.dorravo.utils.common

import java.util.concurrent.TimeUnit

/**
 * An amount of time in a unit; delays and intervals of the SDK are given as Time.
 */
class Time(val value: Long, val unit: TimeUnit) {
    fun toMillis(): Long = unit.toMillis(value)
}

fun seconds(value: Long) = Time(value, TimeUnit.SECONDS)

fun Long.millis() = Time(this, TimeUnit.MILLISECONDS)

fun nowMillis(): Long = System.currentTimeMillis()
