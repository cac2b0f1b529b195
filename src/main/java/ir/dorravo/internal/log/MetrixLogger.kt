/*
 * A log front end. debug and error log at once, while warn returns a builder the caller finishes
 * with log(). Items with an aggregation are throttled per key before they reach Log.println.
 */
package ir.dorravo.internal.log

import android.os.Handler
import android.os.Looper
import android.util.Log
import ir.dorravo.utils.common.Time

/**
 * Writes the SDK's logs to the platform log, each with its tag and data.
 */
open class MetrixLogger {
    /**
     * Maps each aggregation key to the number of items suppressed in its current window.
     */
    private val openAggregations = mutableMapOf<String, Int>()

    fun debug(tag: String, message: String, vararg data: Pair<String, Any?>) =
        log(LogItem(Log.DEBUG).message(message).withTag(tag).withData(*data))

    fun error(tag: String, message: String, vararg data: Pair<String, Any?>) =
        log(LogItem(Log.ERROR).message(message).withTag(tag).withData(*data))

    /**
     * A warning to be built and then logged with [LogItem.log].
     */
    val warn get() = LogItem(Log.WARN)

    /**
     * An item with an aggregation is logged at once when no other item with its key was logged
     * within its time; until that time is over, items with the key are only counted, and then
     * the reporter is given their count.
     */
    internal fun log(item: LogItem) {
        val aggregation = item.aggregation
        if (aggregation != null) {
            synchronized(openAggregations) {
                // The window runs from the first item, not the latest: three items with key k
                // inside a 10 s window log the first and report 2 when the 10 s are up.
                val held = openAggregations[aggregation.key]
                if (held != null) {
                    openAggregations[aggregation.key] = held + 1
                    return
                }
                // Opens the window with nothing suppressed yet; only this opening item starts the
                // timer below.
                openAggregations[aggregation.key] = 0
            }
            Handler(Looper.getMainLooper()).postDelayed({
                // Removing the key closes the window, so the next item logs and opens a new one;
                // the reporter runs on the main thread.
                val count = synchronized(openAggregations) { openAggregations.remove(aggregation.key) } ?: 0
                if (count > 0) aggregation.reporter(count)
            }, aggregation.time.toMillis())
        }
        // Data is appended after the message: "Sending parcel" with Messages to 3 prints Sending
        // parcel Messages: 3.
        val data = if (item.data.isEmpty()) "" else item.data.joinToString(prefix = " ", separator = ", ") { "${it.first}: ${it.second}" }
        Log.println(item.level, item.tag, item.message + data)
    }

    class LogItem internal constructor(internal val level: Int) {
        internal var message = ""
        internal var tag = "Dorravo"
        internal val data = mutableListOf<Pair<String, Any?>>()
        internal var aggregation: Aggregation? = null

        fun message(message: String) = apply { this.message = message }

        fun withTag(tag: String) = apply { this.tag = tag }

        fun withData(key: String, value: Any?) = apply { data.add(key to value) }

        fun withData(vararg pairs: Pair<String, Any?>) = apply { data.addAll(pairs) }

        fun aggregate(key: String, time: Time, reporter: (count: Int) -> Unit) =
            apply { aggregation = Aggregation(key, time, reporter) }

        /**
         * Routes through Mlog, the shared logger.
         */
        fun log() = Mlog.log(this)
    }

    internal class Aggregation(val key: String, val time: Time, val reporter: (Int) -> Unit)
}
