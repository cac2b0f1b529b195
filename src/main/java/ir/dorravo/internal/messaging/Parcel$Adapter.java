/*
 * Moshi adapter that writes a Parcel as one JSON object whose fields the parcel emits itself
 * through writeTo, given the held Moshi for nested values; reading is rejected.
 */
package ir.dorravo.internal.messaging;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

public class Parcel$Adapter extends JsonAdapter<Parcel> {
    public final Moshi moshi;

    public Parcel$Adapter(Moshi moshi) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(moshi, "moshi");
        this.moshi = moshi;
    }

    // Parcels are only written, never read.
    @Override
    public final Parcel fromJson(JsonReader reader) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(reader, "reader");
        throw new kotlin.NotImplementedError("Parcel Json parsing is not supported");
    }

    @Override
    public final void toJson(JsonWriter writer, Parcel value) throws IOException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(writer, "writer");
        // The braces are written even for a null parcel, which therefore serialises as {} rather
        // than null.
        writer.beginObject();
        if (value != null) {
            value.writeTo(this.moshi, writer);
        }
        writer.endObject();
    }
}
