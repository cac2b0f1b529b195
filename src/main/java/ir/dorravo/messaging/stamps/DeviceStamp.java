/*
 * Builds the device stamp once per object, because MapStamp$OneTime caches the first result, so
 * the static instance reports the values seen at its first use. It takes four helpers from
 * CoreComponent and produces a map of 25 top-level keys covering OS, language, identifiers,
 * hardware and root state, one of them a nested screen map of six keys. Identifiers wrapped in
 * provider lambdas go through UserConfiguration.safeGet, which receives the function rather than
 * the value.
 */
package ir.dorravo.messaging.stamps;

import android.os.Build;

import ir.dorravo.di.CoreComponent;
import ir.dorravo.internal.MetrixException;
import ir.dorravo.internal.MetrixInternals;
import ir.dorravo.internal.messaging.stamp.MapStamp$OneTime;
import ir.dorravo.UserConfiguration;
import ir.dorravo.utils.DeviceInfoHelper;
import ir.dorravo.utils.ScreenLayout;
import ir.dorravo.utils.common.AdvertisingInfo;
import ir.dorravo.utils.common.CommonDeviceInfoHelper;
import ir.dorravo.utils.common.DeviceIdHelper;
import ir.dorravo.utils.common.UtilsKt;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import java.util.Locale;
import java.util.Map;

public final class DeviceStamp extends MapStamp$OneTime {
    public static final DeviceStamp instance = new DeviceStamp();
    public static final String name = "device";

    @Override // ir.dorravo.internal.messaging.stamp.MapStamp
    public final Map collectStampData() {
        MetrixInternals metrixInternals = MetrixInternals.INSTANCE;
        CoreComponent coreComponent = metrixInternals.getComponent(CoreComponent.class);
        // A missing CoreComponent aborts the collection with MetrixException instead of producing
        // a partial map.
        if (coreComponent == null) {
            throw new MetrixException("Error trying to retrieve core component in stamp data provider");
        }
        DeviceInfoHelper deviceInfoHelper = coreComponent.deviceInfoHelper();
        CommonDeviceInfoHelper commonDeviceInfoHelper = coreComponent.commonDeviceInfoHelper();
        DeviceIdHelper deviceIdHelper = coreComponent.deviceIdHelper();
        UserConfiguration userConfiguration = coreComponent.userConfiguration();
        // os is the constant android; the version name and the numeric code come from separate
        // helper calls.
        Pair pair = new Pair("os", "android");
        String oSVersion = commonDeviceInfoHelper.getOSVersion();
        Pair pair2 = new Pair("osVersionName", oSVersion);
        Integer oSVersionCode = commonDeviceInfoHelper.getOSVersionCode();
        Pair pair3 = new Pair("osVersion", oSVersionCode);
        // getClass throws NullPointerException here if deviceInfoHelper is null, before it is used
        // for the IMEI, MAC and screen reads.
        deviceInfoHelper.getClass();
        // The language is the default locale's display name, read at collection time and
        // lowercased, so a later locale change does not show in this cached map.
        String displayLanguage = Locale.getDefault().getDisplayLanguage();
        String lowerCase = UtilsKt.toLowerCase(displayLanguage);
        Pair pair4 = new Pair("deviceLang", lowerCase);
        // The IMEI, Android ID and MAC address are passed as providers, so the read happens inside
        // safeGet rather than here.
        Object safeGet = userConfiguration.safeGet(new DeviceImeiProvider(deviceInfoHelper));
        Pair pair5 = new Pair("imei", safeGet);
        Object safeGet2 = userConfiguration.safeGet(new AndroidIdProvider(deviceIdHelper));
        Pair pair6 = new Pair("androidId", safeGet2);
        AdvertisingInfo googleAdvertisingInfo = deviceIdHelper.getGoogleAdvertisingInfo();
        // When no advertising info is available the ad ID is null; the limit flag below makes a
        // second, separate getGoogleAdvertisingInfo call with the same null fallback.
        Pair pair7 = new Pair("androidAdId", googleAdvertisingInfo != null ? googleAdvertisingInfo.getAdvertisingId() : null);
        AdvertisingInfo googleAdvertisingInfo2 = deviceIdHelper.getGoogleAdvertisingInfo();
        Pair pair8 = new Pair("limitAdEnabled", googleAdvertisingInfo2 != null ? googleAdvertisingInfo2.isLimitAdTrackingEnabled() : null);
        // The OAID pair and the other advertising identifiers below are taken as returned, so a
        // null value stays in the map as a null entry.
        String oaid = deviceIdHelper.getOaidInfo().getOaid();
        Pair pair9 = new Pair("oaid", oaid);
        Boolean isLimitedOaidTracking = deviceIdHelper.getOaidInfo().isLimitedOaidTracking();
        Pair pair10 = new Pair("limitedOaid", isLimitedOaidTracking);
        String facebookAttributionId = deviceIdHelper.getFacebookAttributionId();
        Pair pair11 = new Pair("facebookAttributionId", facebookAttributionId);
        String amazonFireAdvertisingId = deviceIdHelper.getAmazonFireAdvertisingId();
        Pair pair12 = new Pair("amazonAdvertisingId", amazonFireAdvertisingId);
        Integer amazonFireLimitAdTracking = deviceIdHelper.getAmazonFireLimitAdTracking();
        Pair pair13 = new Pair("amazonLimit", amazonFireLimitAdTracking);
        String deviceModel = commonDeviceInfoHelper.getDeviceModel();
        Pair pair14 = new Pair("model", deviceModel);
        String deviceBrand = commonDeviceInfoHelper.getDeviceBrand();
        Pair pair15 = new Pair("brand", deviceBrand);
        String deviceManufacturer = commonDeviceInfoHelper.getDeviceManufacturer();
        Pair pair16 = new Pair("manufacturer", deviceManufacturer);
        // The raw Build fields are lowercased for board, product and device, and the device value
        // is stored under the key designName.
        String str = Build.BOARD;
        String lowerCase2 = UtilsKt.toLowerCase(str);
        Pair pair17 = new Pair("board", lowerCase2);
        String str2 = Build.PRODUCT;
        String lowerCase3 = UtilsKt.toLowerCase(str2);
        Pair pair18 = new Pair("product", lowerCase3);
        String str3 = Build.DEVICE;
        String lowerCase4 = UtilsKt.toLowerCase(str3);
        Pair pair19 = new Pair("designName", lowerCase4);
        // displayName and bootloaderVersion come from static DeviceInfoHelper methods, not from
        // the injected instance.
        String displayName = DeviceInfoHelper.getDisplayName();
        Pair pair20 = new Pair("displayName", displayName);
        String bootloaderVersion = DeviceInfoHelper.getBootloaderVersion();
        Pair pair21 = new Pair("bootloaderVersion", bootloaderVersion);
        String cpuAbiFromSupportedAbis = commonDeviceInfoHelper.getCpuAbiFromSupportedAbis();
        Pair pair22 = new Pair("cpuAbi", cpuAbiFromSupportedAbis);
        Object safeGet3 = userConfiguration.safeGet(new MacAddressProvider(deviceInfoHelper));
        Pair pair23 = new Pair("macAddress", safeGet3);
        Boolean isRooted = commonDeviceInfoHelper.isRooted();
        Pair pair24 = new Pair("rooted", isRooted);
        // All six screen values, screenFormat included, are nested under the screen key rather
        // than added at the top level.
        ScreenLayout screenLayout = deviceInfoHelper.getScreenLayout();
        Integer num = screenLayout.layoutSize;
        Pair pair25 = new Pair("layoutSize", num);
        Integer num2 = screenLayout.width;
        Pair pair26 = new Pair("width", num2);
        Integer num3 = screenLayout.height;
        Pair pair27 = new Pair("height", num3);
        Integer num4 = screenLayout.density;
        Pair pair28 = new Pair("density", num4);
        String str4 = screenLayout.orientation;
        Pair pair29 = new Pair("orientation", str4);
        String str5 = screenLayout.screenFormat;
        // mapOf keeps the pairs in argument order, so the written object lists its keys in the
        // order they are built above.
        return MapsKt.mapOf(pair, pair2, pair3, pair4, pair5, pair6, pair7, pair8, pair9, pair10, pair11, pair12, pair13, pair14, pair15, pair16, pair17, pair18, pair19, pair20, pair21, pair22, pair23, pair24, new Pair("screen", MapsKt.mapOf(pair25, pair26, pair27, pair28, pair29, new Pair("screenFormat", str5))));
    }

    @Override // ir.dorravo.internal.messaging.stamp.ParcelStamp
    public final String getName() {
        return name;
    }
}
