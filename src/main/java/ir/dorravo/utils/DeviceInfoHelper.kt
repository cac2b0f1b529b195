package ir.dorravo.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import java.net.NetworkInterface

class DeviceInfoHelper(private val context: Context, private val simInfoHelper: SimInfoHelper) {

    fun simOperatorName(): String? = simInfoHelper.telephonyManager.value?.simOperatorName

    fun networkOperatorName(): String? = simInfoHelper.telephonyManager.value?.networkOperatorName

    /**
     * Null without READ_PHONE_STATE; newer Android versions refuse it to ordinary apps even then.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    @Suppress("DEPRECATION")
    fun getImei(): String? {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            return null
        val telephonyManager = simInfoHelper.telephonyManager.value ?: return null
        return if (Build.VERSION.SDK_INT >= 26) telephonyManager.imei else telephonyManager.deviceId
    }

    /**
     * The Wi-Fi interface's hardware address, where the platform still shows it to apps.
     */
    fun getMacAddress(): String? =
        NetworkInterface.getByName("wlan0")?.hardwareAddress?.joinToString(":") { "%02x".format(it) }

    fun getScreenLayout(): ScreenLayout {
        val metrics = context.resources.displayMetrics
        val configuration = context.resources.configuration
        return ScreenLayout(
            configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK,
            metrics.widthPixels,
            metrics.heightPixels,
            metrics.densityDpi,
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait",
            if (configuration.screenLayout and Configuration.SCREENLAYOUT_LONG_MASK == Configuration.SCREENLAYOUT_LONG_YES) "long" else "notlong",
        )
    }

    companion object {
        @JvmStatic
        fun getDisplayName(): String = Build.DISPLAY

        @JvmStatic
        fun getBootloaderVersion(): String = Build.BOOTLOADER
    }
}
