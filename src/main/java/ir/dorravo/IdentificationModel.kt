package ir.dorravo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * What the SDK tells the server to identify the user.
 */
@JsonClass(generateAdapter = true)
internal data class IdentificationModel(
    @Json(name = "userId")
    val userId: String,
    @Json(name = "automationUserId")
    val automationUserId: String,
    @Json(name = "customUserId")
    val customUserId: String,
    @Json(name = "sdkUserId")
    val sdkUserId: String,
    @Json(name = "androidAdvertisingId")
    val androidAdvertisingId: String?,
    @Json(name = "oaid")
    val oaid: String?,
    @Json(name = "facebookAttributionId")
    val facebookAttributionId: String?,
    @Json(name = "simOperatorName")
    val simOperatorName: String?,
    @Json(name = "androidId")
    val androidId: String?,
    @Json(name = "networkOperatorName")
    val networkOperatorName: String?,
    @Json(name = "customUserAttributes")
    val customUserAttributes: Map<String, Any>,
)
