/*
 * Builds the location stamp once per object, cached by MapStamp$OneTime, from the GeoInfo returned
 * by CoreComponent's geo utilities. A missing fix gives an empty map; otherwise the map holds lat,
 * lon and an address entry, which is either a nested map of thirteen fields or null.
 */
package ir.dorravo.messaging.stamps;

import ir.dorravo.di.CoreComponent;
import ir.dorravo.internal.MetrixException;
import ir.dorravo.internal.MetrixInternals;
import ir.dorravo.internal.messaging.stamp.MapStamp$OneTime;
import ir.dorravo.utils.AddressInfo;
import ir.dorravo.utils.GeoInfo;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import java.util.Map;

public final class LocationStamp extends MapStamp$OneTime {
    public static final LocationStamp instance = new LocationStamp();
    public static final String name = "location";

    @Override // ir.dorravo.internal.messaging.stamp.MapStamp
    public final Map collectStampData() {
        MetrixInternals metrixInternals = MetrixInternals.INSTANCE;
        CoreComponent coreComponent = metrixInternals.getComponent(CoreComponent.class);
        if (coreComponent == null) {
            // Unlike a missing location, a missing core component is an error, so this throws
            // instead of returning an empty map.
            throw new MetrixException("Error trying to retrieve Core component in stamp data provider");
        }
        GeoInfo geoInfo = coreComponent.geoUtils().getGeoInfo();
        Map result;
        // Because the result is cached, a null GeoInfo at first collection leaves this object's
        // stamp empty for its whole life, even if a location becomes available later.
        if (geoInfo != null) {
            Pair latPair = new Pair("lat", geoInfo.lat);
            Pair lonPair = new Pair("lon", geoInfo.lon);
            AddressInfo addressInfo = geoInfo.address;
            Map addressMap;
            if (addressInfo != null) {
                // The address map carries its own lat and lon, separate from the top-level pair
                // taken from GeoInfo.
                addressMap = MapsKt.mapOf(
                        new Pair("featureName", addressInfo.featureName),
                        new Pair("adminArea", addressInfo.adminArea),
                        new Pair("subAdminArea", addressInfo.subAdminArea),
                        new Pair("locality", addressInfo.locality),
                        new Pair("subLocality", addressInfo.subLocality),
                        new Pair("thoroughfare", addressInfo.thoroughfare),
                        new Pair("subThoroughfare", addressInfo.subThoroughfare),
                        new Pair("premises", addressInfo.premises),
                        new Pair("postalCode", addressInfo.postalCode),
                        new Pair("countryCode", addressInfo.countryCode),
                        new Pair("countryName", addressInfo.countryName),
                        new Pair("lat", addressInfo.lat),
                        new Pair("lon", addressInfo.lon));
            } else {
                // With no address the address key is still present, holding null.
                addressMap = null;
            }
            result = MapsKt.mapOf(latPair, lonPair, new Pair("address", addressMap));
        } else {
            result = MapsKt.emptyMap();
        }
        return result;
    }

    @Override // ir.dorravo.internal.messaging.stamp.ParcelStamp
    public final String getName() {
        return name;
    }
}
