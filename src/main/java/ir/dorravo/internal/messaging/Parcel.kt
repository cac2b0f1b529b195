/*
 * writeTo emits only the id and messages fields, so its caller, Parcel$Adapter, must open and
 * close the surrounding JSON object. Each message is written by the Moshi adapter for Message.
 */
package ir.dorravo.internal.messaging

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.internal.messaging.message.Message

/**
 * Messages sent to the server together. Written as JSON by Parcel$Adapter.
 */
internal open class Parcel(val id: String, val messages: List<Message>) {
    open fun writeTo(moshi: Moshi, writer: JsonWriter) {
        val messageAdapter = moshi.adapter(Message::class.java)
        writer.name("id").value(id)
        writer.name("messages").beginArray()
        messages.forEach { messageAdapter.toJson(writer, it) }
        writer.endArray()
    }
}
