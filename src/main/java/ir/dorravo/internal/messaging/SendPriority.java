package ir.dorravo.internal.messaging;

import com.squareup.moshi.Json;

public enum SendPriority {
    /**
     * JSON uses these lowercase names, not the constant names.
     */
    @Json(name = "whenever") WHENEVER,
    @Json(name = "buffer") BUFFER,
    @Json(name = "immediate") IMMEDIATE;

    private static final n3.a_2 $ENTRIES = j3.c_2.u(values());

    public static n3.a_2 getEntries() {
        return $ENTRIES;
    }
}
