package ir.dorravo.attribution

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The install's attribution as the server knows it.
 */
@JsonClass(generateAdapter = true)
data class AttributionData(
    @Json(name = "attributionState")
    val attributionState: String? = null,
    @Json(name = "network")
    val network: String? = null,
    @Json(name = "campaign")
    val campaign: String? = null,
    @Json(name = "adgroup")
    val adgroup: String? = null,
    @Json(name = "creative")
    val creative: String? = null,
    @Json(name = "trackerToken")
    val trackerToken: String? = null,
    @Json(name = "trackerName")
    val trackerName: String? = null
)
