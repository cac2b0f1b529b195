package ir.dorravo.internal.messaging

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.internal.messaging.stamp.ParcelStamp

/**
 * A parcel with the stamps' data written beside its messages, each under the stamp's name.
 */
internal class StampedParcel(parcel: Parcel, val stamps: List<ParcelStamp>) : Parcel(parcel.id, parcel.messages) {
    override fun writeTo(moshi: Moshi, writer: JsonWriter) {
        super.writeTo(moshi, writer)
        stamps.forEach { stamp ->
            writer.name(stamp.name)
            stamp.toJson(moshi, writer)
        }
    }
}
