package ir.dorravo.internal.messaging.stamp;

import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

/**
 * Data written into every parcel under the stamp's name.
 */
public abstract class ParcelStamp
{
    public abstract String getName();

    public abstract void toJson(Moshi moshi, JsonWriter writer) throws IOException;
}
