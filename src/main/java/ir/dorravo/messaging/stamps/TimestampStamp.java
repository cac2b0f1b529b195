/*
 * Dynamic stamp registered under the name config that writes a single timestamp key holding the
 * current time in milliseconds, read fresh on each toJson call.
 */
package ir.dorravo.messaging.stamps;

import ir.dorravo.internal.messaging.stamp.MapStamp$Dynamic;
import ir.dorravo.utils.common.TimeKt;

import kotlin.Pair;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class TimestampStamp extends MapStamp$Dynamic
{
    public static final TimestampStamp instance = new TimestampStamp();
    public static final String name = "config";

    @Override
    public final Map collectStampData() {
        Long nowMillis = TimeKt.nowMillis();
        return MapsKt.mapOf(new Pair("timestamp", nowMillis));
    }

    @Override
    public final String getName() {
        return name;
    }
}
