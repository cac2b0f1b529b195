package ir.dorravo.utils

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

object JsonMapWriter {
    /**
     * Writes the map as one JSON object; null values are written as null, not left out.
     */
    @JvmStatic
    fun write(moshi: Moshi, writer: JsonWriter, data: Map<String, Any?>) {
        moshi.adapter<Map<String, Any?>>(
            Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
        ).serializeNulls().toJson(writer, data)
    }
}
