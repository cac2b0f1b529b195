package ir.dorravo.utils.common

import android.content.Context
import android.provider.Settings

/**
 * Device and advertising ids. The app bundles no ad service client, so an id is read only where
 * the platform itself keeps it; the others are null.
 */
class DeviceIdHelper(private val context: Context) {

    fun getAndroidId(): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /**
     * Kept by Google Play services, not by the platform: not available here.
     */
    fun getGoogleAdvertisingInfo(): AdvertisingInfo? = null

    /**
     * Kept by the device maker's OAID service, not by the platform: not available here.
     */
    fun getOaidInfo() = OaidInfo(null, null)

    /**
     * Kept by the Facebook app, not by the platform: not available here.
     */
    fun getFacebookAttributionId(): String? = null

    /**
     * Fire OS keeps the advertising id in the secure settings; elsewhere it is null.
     */
    fun getAmazonFireAdvertisingId(): String? =
        Settings.Secure.getString(context.contentResolver, "advertising_id")

    /**
     * Fire OS keeps the limit flag in the secure settings; elsewhere it is null.
     */
    fun getAmazonFireLimitAdTracking(): Int? = try {
        Settings.Secure.getInt(context.contentResolver, "limit_ad_tracking")
    } catch (e: Settings.SettingNotFoundException) {
        null
    }
}
