/*
 * Serializes a list stamp as a JSON array whose elements are computed only once. The first toJson
 * call triggers the lazy delegate, and every later call writes the same cached list of maps
 * through JsonMapWriter.
 */
package ir.dorravo.internal.messaging.stamp;

import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import kotlin.Lazy;

import ir.dorravo.utils.JsonMapWriter;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.LazyKt;

public abstract class ListStamp$OneTime extends ListStamp
{
    /**
     * Kotlin's lazy runs the ListStampDataProvider on the first getValue and keeps the result, so
     * all calls on this object see one list.
     */
    private final Lazy parcelData$delegate = LazyKt.lazy(new ListStampDataProvider(this));

    private final List<Map<String, Object>> getParcelData() {
        return (List) this.parcelData$delegate.getValue();
    }

    @Override
    public final void toJson(Moshi moshi, JsonWriter writer) throws IOException {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        Intrinsics.checkNotNullParameter(writer, "writer");
        Iterable<Map<String, Object>> data = this.getParcelData();
        Intrinsics.checkNotNullParameter(data, "data");
        writer.beginArray();
        Iterator iterator = data.iterator();

        while (true) {
            if (!iterator.hasNext()) {
                writer.endArray();
                break;
            }

            Map<String, Object> stampData = (Map) iterator.next();
            JsonMapWriter.write(moshi, writer, stampData);
        }
    }
}
