package ir.dorravo.internal.messaging.stamp;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Deferred data collection of a one-time map stamp, for its lazy delegate.
 */
public final class MapStampDataProvider extends Lambda implements Function0 {
    public final MapStamp stamp;

    public MapStampDataProvider(MapStamp stamp) {
        super(0);
        this.stamp = stamp;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return this.stamp.collectStampData();
    }
}
