/*
 * Writes a map stamp as one JSON object from a map computed once per object by the lazy delegate;
 * toJson and getStampData both use that same cached map.
 */
package ir.dorravo.internal.messaging.stamp;

import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import kotlin.Lazy;

import ir.dorravo.utils.JsonMapWriter;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import kotlin.LazyKt;

public abstract class MapStamp$OneTime extends MapStamp
{
    /**
     * The MapStampDataProvider runs only on the first getValue; later reads reuse its result.
     */
    private final Lazy parcelData$delegate = LazyKt.lazy(new MapStampDataProvider(this));

    private final Map<String, Object> getParcelData() {
        return (Map) this.parcelData$delegate.getValue();
    }

    public final Map<String, Object> getStampData() {
        return this.getParcelData();
    }

    @Override
    public final void toJson(Moshi moshi, JsonWriter writer) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        Intrinsics.checkNotNullParameter(writer, "writer");
        JsonMapWriter.write(moshi, writer, this.getParcelData());
    }
}
