/*
 * Builds the SIM stamp once per object, cached by MapStamp$OneTime, with four keys: imsi and
 * subscriberId read through UserConfiguration.safeGet, activeSubscription, and the carrier name
 * from TelephonyManager. A missing CoreComponent falls through to the MetrixException at the end.
 */
package ir.dorravo.messaging.stamps;

import android.telephony.TelephonyManager;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import ir.dorravo.di.CoreComponent;
import ir.dorravo.internal.MetrixException;
import ir.dorravo.internal.MetrixInternals;
import ir.dorravo.internal.messaging.stamp.MapStamp$OneTime;
import ir.dorravo.UserConfiguration;
import ir.dorravo.utils.SimInfoHelper;

import java.util.Map;

public final class SimStamp extends MapStamp$OneTime {
    public static final SimStamp instance = new SimStamp();
    public static final String name = "sim";

    @Override // ir.dorravo.internal.messaging.stamp.MapStamp
    public final Map collectStampData() {
        MetrixInternals metrixInternals = MetrixInternals.INSTANCE;
        CoreComponent coreComponent = metrixInternals.getComponent(CoreComponent.class);
        if (coreComponent != null) {
            UserConfiguration userConfiguration = coreComponent.userConfiguration();
            SimInfoHelper simInfoHelper = coreComponent.simInfoHelper();
            // Only the provider is passed, so the IMSI read happens inside safeGet, not here.
            Object safeGet = userConfiguration.safeGet(new ImsiProvider(simInfoHelper));
            Pair pair = new Pair("imsi", safeGet);
            Object safeGet2 = userConfiguration.safeGet(new SubscriberIdProvider(simInfoHelper));
            Pair pair2 = new Pair("subscriberId", safeGet2);
            // ensureInitialized runs before the telephonyManager lazy value is read below.
            simInfoHelper.ensureInitialized();
            // activeSubscription is always written as null.
            Pair pair3 = new Pair("activeSubscription", null);
            String str = null;
            // The carrier stays null if the manager is null or if any Throwable is raised while
            // reading it; the error is dropped, so the stamp is still built.
            try {
                TelephonyManager telephonyManager = simInfoHelper.telephonyManager.getValue();
                if (telephonyManager != null) {
                    str = telephonyManager.getNetworkOperatorName();
                }
            } catch (Throwable ignored) {
            }
            return MapsKt.mapOf(pair, pair2, pair3, new Pair("carrier", str));
        }
        throw new MetrixException("Error trying to retrieve core component in stamp data provider");
    }

    @Override // ir.dorravo.internal.messaging.stamp.ParcelStamp
    public final String getName() {
        return name;
    }
}
