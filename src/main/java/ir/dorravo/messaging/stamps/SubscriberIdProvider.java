/*
 * Reads the subscriber ID only when invoked and only if READ_PHONE_STATE is granted; it returns
 * null when the permission is missing, the manager is null or any Throwable occurs.
 */
package ir.dorravo.messaging.stamps;

import android.content.Context;
import android.telephony.TelephonyManager;

import ir.dorravo.utils.SimInfoHelper;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class SubscriberIdProvider extends Lambda implements Function0 {
    public final SimInfoHelper simInfo;

    public SubscriberIdProvider(SimInfoHelper simInfoHelper) {
        super(0);
        this.simInfo = simInfoHelper;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        SimInfoHelper simInfoHelper = this.simInfo;
        // getClass throws NullPointerException if simInfo is null, and the catch below does not
        // cover it because this call sits outside the try.
        simInfoHelper.getClass();
        try {
            Context context = simInfoHelper.context;
            Intrinsics.checkNotNullParameter(context, "context");
            // 0 is PackageManager.PERMISSION_GRANTED; any other result skips the TelephonyManager
            // call.
            if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == 0) {
                TelephonyManager telephonyManager = simInfoHelper.telephonyManager.getValue();
                if (telephonyManager != null) {
                    return telephonyManager.getSubscriberId();
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }
}
