package ir.dorravo.utils

open class NetworkInfo(@JvmField val connectionType: String)

class CellularNetworkInfo(
    @JvmField val networkType: String?,
    @JvmField val networkGeneration: String?,
    @JvmField val mcc: String?,
    @JvmField val mnc: String?,
    @JvmField val gsmCid: Int?,
    @JvmField val gsmLac: Int?,
) : NetworkInfo("cellular")

class WifiNetworkInfo(@JvmField val bssid: String?) : NetworkInfo("wifi")
