package ir.dorravo.utils.common

import java.util.Locale

/**
 * Lowercases with the root locale, so a value has one form whatever the device's language.
 */
fun toLowerCase(value: String): String = value.lowercase(Locale.ROOT)
