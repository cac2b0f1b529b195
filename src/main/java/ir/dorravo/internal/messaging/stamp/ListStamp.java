package ir.dorravo.internal.messaging.stamp;

import java.util.List;
import java.util.Map;

/**
 * A stamp whose data is a JSON array of objects.
 */
public abstract class ListStamp extends ParcelStamp
{
    public abstract List<Map<String, Object>> collectStampData();
}
