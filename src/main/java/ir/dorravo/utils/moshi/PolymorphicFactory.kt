/*
 * Builds one Moshi adapter for a base type whose JSON objects carry a label naming the concrete
 * subtype. Each registerSubtype call swaps in a new PolymorphicJsonAdapterFactory and records the
 * pair in a list. create then builds the adapter from the current factory and adds
 * ExtendedSubtypeAdapter as the fallback. The fallback reads that list to write classes that only
 * extend a registered subtype.
 */
package ir.dorravo.utils.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import java.lang.reflect.Type

/**
 * Reads and writes [baseType] values with a label under [labelKey] that names each registered
 * subtype; the work is done by moshi-adapters' PolymorphicJsonAdapterFactory.
 *
 * A value whose class is not itself registered is written under the label of the registered
 * subtype it extends, by that subtype's adapter (so a subtype can be polymorphic in turn).
 */
class PolymorphicFactory<T : Any, L : Any>(
    private val baseType: Class<T>,
    private val labelKey: String,
) : JsonAdapter.Factory {
    /**
     * Reassigned, not changed in place, because withSubtype returns a new factory; create always
     * uses whichever one is current.
     */
    private var factory = PolymorphicJsonAdapterFactory.of(baseType, labelKey)
    /**
     * Kept in registration order because the fallback writer takes the first match. For example,
     * if class C extends B, B extends A, and A was registered before B, an unregistered C is
     * written under A's label.
     */
    private val subtypes = mutableListOf<Pair<Class<out T>, String>>()

    fun registerSubtype(subtype: Class<out T>, label: L) {
        // The label is stored as its toString text, so labels of any type are compared and written
        // as strings.
        factory = factory.withSubtype(subtype, label.toString())
        subtypes.add(subtype to label.toString())
    }

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Returning null lets Moshi try other factories. Because only the exact raw base type is
        // answered, the fallback's lookup of a subtype adapter never comes back here.
        if (Types.getRawType(type) != baseType || annotations.isNotEmpty()) return null
        // The fallback is built per call because it needs this Moshi instance to find the subtype
        // adapters.
        return factory.withFallbackJsonAdapter(ExtendedSubtypeAdapter(moshi)).create(type, annotations, moshi)
    }

    /**
     * When reading, this runs for labels the polymorphic adapter does not know. When writing, it
     * runs for classes that are not themselves registered.
     */
    private inner class ExtendedSubtypeAdapter(private val moshi: Moshi) : JsonAdapter<Any>() {
        override fun fromJson(reader: JsonReader): Any? =
            throw JsonDataException("No $baseType subtype registered for this $labelKey at ${reader.path}")

        override fun toJson(writer: JsonWriter, value: Any?) {
            // The first registered subtype the value is an instance of wins, so a null value
            // matches nothing and throws.
            val (subtype, label) = subtypes.firstOrNull { it.first.isInstance(value) }
                ?: throw IllegalArgumentException("No $baseType subtype registered for ${value?.javaClass}")
            // The polymorphic adapter has already opened the object, so the label name goes first
            // and the subtype's fields follow in the same object.
            writer.name(labelKey).value(label)
            // The subtype's adapter comes from Moshi rather than from this factory, so a subtype
            // with its own polymorphic factory writes its own nested label as well.
            moshi.adapter<Any>(subtype as Type).toJson(writer, value)
        }
    }
}
