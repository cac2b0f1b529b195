package ir.dorravo.messaging.stamps;

import ir.dorravo.utils.common.DeviceIdHelper;

import r3.Function0;

import s3.Lambda;

/**
 * Deferred Android ID read passed to safeGet. The stamp stores whatever safeGet returns.
 */
public final class AndroidIdProvider extends Lambda implements Function0 {
    public final DeviceIdHelper deviceIdHelper;

    public AndroidIdProvider(DeviceIdHelper deviceIdHelper) {
        super(0);
        this.deviceIdHelper = deviceIdHelper;
    }

    @Override // r3.Function0
    public final Object invoke() {
        return this.deviceIdHelper.getAndroidId();
    }
}
