/*
 * Wraps one private preferences file. storedString gives a property delegate for one string key,
 * and createStoredMap gives a map mirrored as JSON under one key; both write with apply.
 */
package ir.dorravo.internal

import android.content.Context
import com.squareup.moshi.Types
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The SDK's values that are kept across restarts, in the "dorravo_storage" preferences.
 */
internal class MetrixStorage(context: Context, private val moshi: MetrixMoshi) {
    private val preferences = context.getSharedPreferences("dorravo_storage", Context.MODE_PRIVATE)

    fun storedString(key: String, default: String) = object : ReadWriteProperty<Any?, String> {
        // getString is nullable to Kotlin, and the elvis gives the default in that case.
        override fun getValue(thisRef: Any?, property: KProperty<*>): String =
            preferences.getString(key, default) ?: default

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background.
            preferences.edit().putString(key, value).apply()
        }
    }

    /**
     * A map kept as JSON under [name]; each change through put, putAll, remove or clear is saved.
     */
    fun <T : Any> createStoredMap(name: String, valueType: Class<T>): MutableMap<String, T> =
        StoredMap(name, valueType)

    /**
     * An inner class, so it shares the outer preferences and MetrixMoshi; reads go straight to the
     * backing LinkedHashMap, which keeps insertion order.
     */
    private inner class StoredMap<T : Any>(
        private val name: String,
        valueType: Class<T>,
        private val map: MutableMap<String, T> = LinkedHashMap(),
    ) : MutableMap<String, T> by map {
        // Built from the Moshi current at construction, so adapters added by a later enhance are
        // not used here.
        private val adapter = moshi.moshi.adapter<Map<String, T>>(
            Types.newParameterizedType(Map::class.java, String::class.java, valueType)
        )

        init {
            // Loads the saved JSON once, at construction; no saved string, or JSON that parses to
            // null, leaves the map empty.
            preferences.getString(name, null)?.let { json -> adapter.fromJson(json)?.let { map.putAll(it) } }
        }

        override fun put(key: String, value: T) = map.put(key, value).also { save() }

        override fun putAll(from: Map<out String, T>) = map.putAll(from).also { save() }

        override fun remove(key: String) = map.remove(key).also { save() }

        override fun clear() = map.clear().also { save() }

        // Each save rewrites the whole map as a single JSON string.
        private fun save() = preferences.edit().putString(name, adapter.toJson(map)).apply()
    }
}
