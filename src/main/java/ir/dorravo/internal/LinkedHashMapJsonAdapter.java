/*
 * Moshi adapter that reads JSON objects into a LinkedHashMap by delegating to Moshi's own
 * Map<String, Object> adapter and copying the result; writing passes the map straight to that
 * delegate. The static factory offers this adapter only when the requested raw type is
 * LinkedHashMap and returns null otherwise, so Moshi moves on to its other factories.
 */
package ir.dorravo.internal;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class LinkedHashMapJsonAdapter extends JsonAdapter<LinkedHashMap<String, Object>> {
    public static final Companion Companion = new Companion();
    /**
     * Built once per class load and shared by every Moshi instance it is added to.
     */
    private static JsonAdapter.Factory FACTORY = LinkedHashMapJsonAdapter::createAdapter;
    private final JsonAdapter<Map<String, Object>> delegate;

    @Override
    public final LinkedHashMap<String, Object> fromJson(JsonReader reader) throws IOException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(reader, "reader");
        Map<String, Object> fromJson = delegate.fromJson(reader);
        // A JSON null gives null rather than an empty map; the copy keeps the delegate map's
        // iteration order.
        return fromJson == null ? null : new LinkedHashMap<>(fromJson);
    }

    @Override
    public final void toJson(JsonWriter writer, LinkedHashMap<String, Object> value) throws IOException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(writer, "writer");
        delegate.toJson(writer, value);
    }

    public LinkedHashMapJsonAdapter(Moshi moshi) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(moshi, "moshi");
        // Resolved once per adapter with no qualifier annotations, so Moshi's standard map adapter
        // handles keys and values.
        this.delegate = moshi.adapter(com.squareup.moshi.Types.newParameterizedType(Map.class, String.class, Object.class), com.squareup.moshi.internal.Util.NO_ANNOTATIONS, null);
    }

    public static final JsonAdapter.Factory getFactory() {
        return FACTORY;
    }

    // Provides this adapter only for LinkedHashMap types.
    public static final JsonAdapter createAdapter(Type type, Set set, Moshi moshi) {
        LinkedHashMapJsonAdapter adapter;
        // Only the raw type is compared, so LinkedHashMap with any type arguments matches.
        if (kotlin.jvm.internal.Intrinsics.areEqual(com.squareup.moshi.Types.getRawType(type), LinkedHashMap.class)) {
            adapter = new LinkedHashMapJsonAdapter(moshi);
        } else {
            adapter = null;
        }
        return adapter;
    }

    /**
     * Holds nothing: the factory is reached through the static getFactory().
     */
    public static final class Companion {
    }
}
