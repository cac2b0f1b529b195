/*
 * Holds the known stamps keyed by name and hands each unstamped parcel a copy of them. Registering
 * a name that is already present replaces that stamp but keeps its place, because LinkedHashMap
 * keeps first-insertion order when a key is put again.
 */
package ir.dorravo.internal.messaging.stamp;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import ir.dorravo.internal.log.MetrixLogger;
import ir.dorravo.internal.log.Mlog;
import ir.dorravo.internal.messaging.Parcel;
import ir.dorravo.internal.messaging.StampedParcel;

import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StampRegistry
{
    public final LinkedHashMap stampsByName = new LinkedHashMap();

    public final void registerStamps(List<? extends ParcelStamp> stamps) {
        Intrinsics.checkNotNullParameter(stamps, "stamps");
        // Sized from the list length, and any estimate below 16 is raised to 16, so a list of a
        // few stamps gets a capacity of 16.
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(stamps, 10));
        if (capacity < 16) {
            capacity = 16;
        }
        // Index the given stamps by their name before adding them
        Map registered = new LinkedHashMap(capacity);
        Iterator<? extends ParcelStamp> iterator = stamps.iterator();
        while (iterator.hasNext()) {
            ParcelStamp stamp = iterator.next();
            registered.put(stamp.getName(), stamp);
        }
        this.stampsByName.putAll(registered);
    }

    public final StampedParcel stampParcel(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // A parcel that is already stamped is returned unchanged, so stamps are never added twice.
        if (parcel instanceof StampedParcel) {
            return (StampedParcel)parcel;
        } else {
            MetrixLogger logger = Mlog.INSTANCE;
            Set names = this.stampsByName.keySet();
            logger.debug("Messaging", "Creating parcel stamps", new Pair[]{new Pair("Available Stamps", names)});
            // toList copies the values, so stamps registered later do not change this parcel's
            // list.
            List stamps = CollectionsKt.toList(this.stampsByName.values());
            return new StampedParcel(parcel, stamps);
        }
    }

    public final ParcelStamp registerStamp(ParcelStamp stamp) {
        Intrinsics.checkNotNullParameter(stamp, "stamp");
        // Returns the stamp previously held under this name, or null if there was none.
        return (ParcelStamp) this.stampsByName.put(stamp.getName(), stamp);
    }
}
