package ir.dorravo.internal.messaging;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

public class Parcel$Adapter extends JsonAdapter<Parcel> {
    public final Moshi moshi;

    public Parcel$Adapter(Moshi moshi) {
        j3.c_2.m(moshi, "moshi");
        this.moshi = moshi;
    }

    // Parcels are only written, never read.
    @Override
    public final Parcel fromJson(JsonReader reader) {
        j3.c_2.m(reader, "reader");
        throw new h3.c_2("Parcel Json parsing is not supported");
    }

    @Override
    public final void toJson(JsonWriter writer, Parcel value) throws IOException {
        j3.c_2.m(writer, "writer");
        // These writer calls surround writeTo's output, so a null parcel still produces them, with
        // nothing in between.
        writer.d();
        if (value != null) {
            value.writeTo(this.moshi, writer);
        }
        writer.R();
    }
}
