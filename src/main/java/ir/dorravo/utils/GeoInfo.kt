package ir.dorravo.utils

class GeoInfo(
    @JvmField val lat: Double,
    @JvmField val lon: Double,
    @JvmField val address: AddressInfo?,
)

class AddressInfo(
    @JvmField val featureName: String?,
    @JvmField val adminArea: String?,
    @JvmField val subAdminArea: String?,
    @JvmField val locality: String?,
    @JvmField val subLocality: String?,
    @JvmField val thoroughfare: String?,
    @JvmField val subThoroughfare: String?,
    @JvmField val premises: String?,
    @JvmField val postalCode: String?,
    @JvmField val countryCode: String?,
    @JvmField val countryName: String?,
    @JvmField val lat: Double?,
    @JvmField val lon: Double?,
)
