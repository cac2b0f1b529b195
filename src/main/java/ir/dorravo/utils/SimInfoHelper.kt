package ir.dorravo.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.TelephonyManager

class SimInfoHelper(@JvmField val context: Context) {
    @JvmField
    val telephonyManager: Lazy<TelephonyManager?> = lazy {
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
    }

    /**
     * Looks up the telephony manager now, so the reads that follow find it ready.
     */
    fun ensureInitialized() {
        telephonyManager.value
    }

    /**
     * The SIM's subscriber identity (IMSI), or null without READ_PHONE_STATE.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImsi(): String? {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            return null
        return telephonyManager.value?.subscriberId
    }
}
