/*
 * Serializes a list stamp as a JSON array, calling collectStampData afresh on every toJson call
 * and writing each returned map as one element through JsonMapWriter, so the output reflects the
 * data at write time.
 */
package ir.dorravo.internal.messaging.stamp;

import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import ir.dorravo.utils.JsonMapWriter;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public abstract class ListStamp$Dynamic extends ListStamp
{
    @Override
    public final void toJson(Moshi moshi, JsonWriter writer) throws IOException {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null result fails the check below with an exception before the array is opened; an
        // empty iterable still gives a closed empty array.
        Iterable<Map<String, Object>> data = this.collectStampData();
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
