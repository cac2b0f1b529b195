/*
 * Builds the connection stamp map on every write: it fetches CoreComponent, reads the current
 * NetworkInfo and starts the map with connectionType. Cellular info adds seven more keys, Wi-Fi
 * info adds the router BSSID, and any other NetworkInfo type leaves only connectionType.
 */
package ir.dorravo.messaging.stamps;

import ir.dorravo.di.CoreComponent;
import ir.dorravo.internal.MetrixException;
import ir.dorravo.internal.MetrixInternals;
import ir.dorravo.internal.messaging.stamp.MapStamp$Dynamic;
import ir.dorravo.utils.CellularNetworkInfo;
import ir.dorravo.utils.NetworkInfo;
import ir.dorravo.utils.WifiNetworkInfo;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Dynamic stamp, so connection info is read each time a parcel is written and follows network changes.
 */
public final class ConnectionStamp extends MapStamp$Dynamic
{
    public static final ConnectionStamp instance = new ConnectionStamp();
    public static final String name = "connection";

    @Override
    public final Map collectStampData() {
        CoreComponent coreComponent = MetrixInternals.INSTANCE.getComponent(CoreComponent.class);
        // Without a core component no data can be read, so this throws MetrixException rather than
        // writing an empty stamp.
        if (coreComponent == null) {
            throw new MetrixException("Error trying to retrieve core component in stamp data provider");
        }
        NetworkInfo networkInfo = coreComponent.networkInfoHelper().getNetworkInfo();
        String connectionType = networkInfo.connectionType;
        Pair connectionTypePair = new Pair("connectionType", connectionType);
        // LinkedHashMap keeps insertion order, so connectionType is always the first key in the
        // written object; the capacity grows as more keys are added.
        LinkedHashMap data = new LinkedHashMap(MapsKt.mapCapacity(1));
        MapsKt.putAll(data, new Pair[]{connectionTypePair});
        if (networkInfo instanceof CellularNetworkInfo) {
            CellularNetworkInfo cellularInfo = (CellularNetworkInfo)networkInfo;
            data.put("networkType", cellularInfo.networkType);
            // dataAvailability is set to true whenever the info is cellular, without reading any
            // field.
            data.put("dataAvailability", true);
            data.put("networkGeneration", cellularInfo.networkGeneration);
            data.put("mnc", cellularInfo.mnc);
            data.put("mcc", cellularInfo.mcc);
            data.put("gsmCid", cellularInfo.gsmCid);
            data.put("gsmLac", cellularInfo.gsmLac);
        } else if (networkInfo instanceof WifiNetworkInfo) {
            WifiNetworkInfo wifiInfo = (WifiNetworkInfo)networkInfo;
            String bssid = wifiInfo.bssid;
            data.put("wifiRouterBSSId", bssid);
        }

        return data;
    }

    @Override
    public final String getName() {
        return name;
    }
}
