/*
 * Delivery priorities that Moshi reads and writes by their @Json names, so IMMEDIATE appears as
 * "immediate".
 */
package ir.dorravo.internal.messaging;

import com.squareup.moshi.Json;

public enum SendPriority {
    @Json(name = "whenever") WHENEVER,
    @Json(name = "buffer") BUFFER,
    @Json(name = "immediate") IMMEDIATE;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
