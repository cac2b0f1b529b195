package ir.dorravo.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import java.io.IOException

/**
 * The device's last known location, with its address where the platform's geocoder finds one.
 * Without a location permission there is none.
 */
class GeoUtils(private val context: Context) {

    fun getGeoInfo(): GeoInfo? {
        val location = lastKnownLocation() ?: return null
        return GeoInfo(location.latitude, location.longitude, addressOf(location))
    }

    @SuppressLint("MissingPermission")
    private fun lastKnownLocation(): Location? {
        val permitted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { context.checkCallingOrSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        if (!permitted) return null
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return null
        return locationManager.getProviders(true)
            .mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
    }

    @Suppress("DEPRECATION")
    private fun addressOf(location: Location): AddressInfo? {
        if (!Geocoder.isPresent()) return null
        val address = try {
            Geocoder(context).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
        } catch (e: IOException) {
            null
        } ?: return null
        return AddressInfo(
            address.featureName,
            address.adminArea,
            address.subAdminArea,
            address.locality,
            address.subLocality,
            address.thoroughfare,
            address.subThoroughfare,
            address.premises,
            address.postalCode,
            address.countryCode,
            address.countryName,
            if (address.hasLatitude()) address.latitude else null,
            if (address.hasLongitude()) address.longitude else null,
        )
    }
}
