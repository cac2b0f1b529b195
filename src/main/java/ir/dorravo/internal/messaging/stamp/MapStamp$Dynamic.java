/*
 * Writes a map stamp as a single JSON object, calling collectStampData on each toJson call so
 * every write sees current values.
 */
package ir.dorravo.internal.messaging.stamp;

import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import ir.dorravo.utils.JsonMapWriter;

import kotlin.jvm.internal.Intrinsics;

public abstract class MapStamp$Dynamic extends MapStamp
{
    @Override
    public final void toJson(Moshi moshi, JsonWriter writer) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        Intrinsics.checkNotNullParameter(writer, "writer");
        JsonMapWriter.write(moshi, writer, this.collectStampData());
    }
}
