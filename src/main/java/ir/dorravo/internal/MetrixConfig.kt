/*
 * A read-only view over one private preferences file.
 */
package ir.dorravo.internal

import android.content.Context
import ir.dorravo.utils.common.Time
import ir.dorravo.utils.common.millis

/**
 * The SDK's settings, kept in the "dorravo_config" preferences (times in milliseconds). A key
 * that holds no value there gives the default the caller passes.
 */
internal class MetrixConfig(context: Context) {
    private val preferences = context.getSharedPreferences("dorravo_config", Context.MODE_PRIVATE)

    /**
     * contains is checked first because the Time default cannot be handed to getLong; a stored
     * 5000 becomes 5000 milliseconds.
     */
    fun getTime(key: String, default: Time): Time =
        if (preferences.contains(key)) preferences.getLong(key, 0).millis() else default

    fun getInteger(key: String, default: Int): Int = preferences.getInt(key, default)
}
