package ir.dorravo.utils.common

data class AdvertisingInfo(
    val advertisingId: String?,
    val isLimitAdTrackingEnabled: Boolean?,
)

data class OaidInfo(
    val oaid: String?,
    val isLimitedOaidTracking: Boolean?,
)
