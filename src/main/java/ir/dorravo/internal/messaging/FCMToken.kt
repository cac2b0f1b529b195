package ir.dorravo.internal.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.internal.messaging.message.Message

/**
 * The device's push token, sent as message type "fcmToken".
 */
@JsonClass(generateAdapter = true)
internal class FCMToken(
    @Json(name = "token")
    val token: String
) : Message("fcmToken")
