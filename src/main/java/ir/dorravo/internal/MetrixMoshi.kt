/*
 * Keeps one Moshi.Builder and caches the Moshi built from it until the next enhance.
 */
package ir.dorravo.internal

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The SDK's Moshi. Parts of the SDK enhance it with their adapters; Kotlin classes without an
 * adapter of their own are served by reflection, after every enhancement.
 */
internal class MetrixMoshi {
    /**
     * addLast keeps the reflective factory behind the factories that are added later with add.
     */
    private val builder = Moshi.Builder().addLast(KotlinJsonAdapterFactory())
    private var built: Moshi? = null

    val moshi: Moshi
        get() = synchronized(this) { built ?: builder.build().also { built = it } }

    fun enhance(enhancer: (Moshi.Builder) -> Unit) {
        synchronized(this) {
            enhancer(builder)
            // Dropping the cache makes the next read of moshi rebuild it with the new adapters; a
            // Moshi taken earlier keeps its old set.
            built = null
        }
    }
}
