package ir.dorravo.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The server's answer to an identification.
 */
@JsonClass(generateAdapter = true)
internal data class UserIdResponse(
    @Json(name = "userId")
    val userId: String,
    @Json(name = "automationUserId")
    val automationUserId: String? = null
)
