package ir.dorravo.internal.messaging.stamp;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Deferred data collection of a one-time list stamp, for its lazy delegate.
 */
public final class ListStampDataProvider extends Lambda implements Function0 {
    public final ListStamp stamp;

    public ListStampDataProvider(ListStamp stamp) {
        super(0);
        this.stamp = stamp;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return this.stamp.collectStampData();
    }
}
