package ir.dorravo.internal.messaging.stamp;

import java.util.Map;

/**
 * A stamp whose data is one JSON object.
 */
public abstract class MapStamp extends ParcelStamp
{
    public abstract Map<String, Object> collectStampData();
}
