/*
 * A single switch that gates every value read through safeGet.
 */
package ir.dorravo

/**
 * Whether the SDK may collect the device's identifying data (IMEI, IMSI, Android id and the like).
 */
class UserConfiguration(val enabled: Boolean = true) {
    /**
     * The provider's value when collection is enabled; null when it is not, or when the
     * platform refuses the value.
     */
    fun <T> safeGet(provider: () -> T): T? {
        // When collection is disabled, the provider is never run.
        if (!enabled) return null
        return try {
            provider()
        } catch (e: Exception) {
            // Only Exception is caught, and a provider that returns null looks the same as one the
            // platform refused.
            null
        }
    }
}
