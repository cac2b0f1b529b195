/*
 * A no-argument function that reads the Android ID from DeviceIdHelper only when invoked, so
 * DeviceStamp can pass it to UserConfiguration.safeGet instead of the value itself.
 */
package ir.dorravo.messaging.stamps;

import ir.dorravo.utils.common.DeviceIdHelper;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class AndroidIdProvider extends Lambda implements Function0 {
    public final DeviceIdHelper deviceIdHelper;

    public AndroidIdProvider(DeviceIdHelper deviceIdHelper) {
        super(0);
        this.deviceIdHelper = deviceIdHelper;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return this.deviceIdHelper.getAndroidId();
    }
}
