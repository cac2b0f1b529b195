/*
 * A no-argument function that reads the IMSI from SimInfoHelper only when invoked, letting
 * SimStamp pass the read to UserConfiguration.safeGet.
 */
package ir.dorravo.messaging.stamps;

import ir.dorravo.utils.SimInfoHelper;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ImsiProvider extends Lambda implements Function0 {
    public final SimInfoHelper simInfo;

    public ImsiProvider(SimInfoHelper simInfoHelper) {
        super(0);
        this.simInfo = simInfoHelper;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return this.simInfo.getImsi();
    }
}
