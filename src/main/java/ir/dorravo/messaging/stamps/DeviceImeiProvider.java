/*
 * A no-argument function that reads the IMEI from DeviceInfoHelper only when invoked, so
 * DeviceStamp can hand the read itself to UserConfiguration.safeGet.
 */
package ir.dorravo.messaging.stamps;

import ir.dorravo.utils.DeviceInfoHelper;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class DeviceImeiProvider extends Lambda implements Function0 {
    public final DeviceInfoHelper deviceInfo;

    public DeviceImeiProvider(DeviceInfoHelper deviceInfoHelper) {
        super(0);
        this.deviceInfo = deviceInfoHelper;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return this.deviceInfo.getImei();
    }
}
