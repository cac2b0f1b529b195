/*
 * A holder, filled through its constructor, of the core's shared helpers; each accessor returns
 * the very object it was given, and nothing is built lazily. SdkInitializer creates the one
 * instance and registers it in MetrixInternals, where the web bridges fetch it.
 */
package ir.dorravo.di

import ir.dorravo.UserConfiguration
import ir.dorravo.UserIdProvider
import ir.dorravo.internal.messaging.message.MessageCourier
import ir.dorravo.utils.DeviceInfoHelper
import ir.dorravo.utils.GeoUtils
import ir.dorravo.utils.NetworkInfoHelper
import ir.dorravo.utils.SimInfoHelper
import ir.dorravo.utils.common.CommonDeviceInfoHelper
import ir.dorravo.utils.common.DeviceIdHelper

/**
 * The SDK core's shared instances, registered in MetrixInternals when the SDK starts.
 */
internal class CoreComponent(
    private val userConfiguration: UserConfiguration,
    private val simInfoHelper: SimInfoHelper,
    private val deviceInfoHelper: DeviceInfoHelper,
    private val commonDeviceInfoHelper: CommonDeviceInfoHelper,
    private val deviceIdHelper: DeviceIdHelper,
    private val networkInfoHelper: NetworkInfoHelper,
    private val geoUtils: GeoUtils,
    private val userIdProvider: UserIdProvider,
    private val messageCourier: MessageCourier,
) {
    fun userConfiguration() = userConfiguration

    fun simInfoHelper() = simInfoHelper

    fun deviceInfoHelper() = deviceInfoHelper

    fun commonDeviceInfoHelper() = commonDeviceInfoHelper

    fun deviceIdHelper() = deviceIdHelper

    fun networkInfoHelper() = networkInfoHelper

    fun geoUtils() = geoUtils

    /**
     * The web bridges reach the user id provider through this accessor.
     */
    fun userIdProvider() = userIdProvider

    /**
     * Wraps the PostOffice that SdkInitializer builds.
     */
    fun messageCourier() = messageCourier
}
