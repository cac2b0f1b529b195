/*
 * Builds the SDK's object graph by hand, in a fixed order. WorkManager comes first, then the
 * shared Moshi and its adapters, the message types, storage and helpers, the stamped PostOffice
 * and the UserIdProvider. All of these are registered in MetrixInternals through CoreComponent.
 * Only then are the lifecycle stages marked, attribution started and the user id checked.
 */
package ir.dorravo.internal

import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import ir.dorravo.UserConfiguration
import ir.dorravo.UserIdProvider
import ir.dorravo.analytics.messaging.Identify
import ir.dorravo.attribution.MetrixAttribution
import ir.dorravo.di.CoreComponent
import ir.dorravo.internal.messaging.FCMToken
import ir.dorravo.internal.messaging.Parcel
import ir.dorravo.internal.messaging.`Parcel$Adapter`
import ir.dorravo.internal.messaging.PostOffice
import ir.dorravo.internal.messaging.message.MessageCourier
import ir.dorravo.internal.messaging.message.MessageRegistry
import ir.dorravo.internal.messaging.message.MessageStore
import ir.dorravo.internal.messaging.stamp.StampRegistry
import ir.dorravo.internal.task.TaskScheduler
import ir.dorravo.messaging.stamps.ConnectionStamp
import ir.dorravo.messaging.stamps.DeviceStamp
import ir.dorravo.messaging.stamps.LocationStamp
import ir.dorravo.messaging.stamps.SimStamp
import ir.dorravo.messaging.stamps.TimestampStamp
import ir.dorravo.network.NetworkCourier
import ir.dorravo.utils.DeviceInfoHelper
import ir.dorravo.utils.GeoUtils
import ir.dorravo.utils.NetworkInfoHelper
import ir.dorravo.utils.SimInfoHelper
import ir.dorravo.utils.common.CommonDeviceInfoHelper
import ir.dorravo.utils.common.DeviceIdHelper

/**
 * Starts the SDK for the app: creates its parts, joins them and registers them, then checks
 * the user id. The app calls it once, from Application.onCreate; a second call for the same
 * Application does nothing.
 */
object SdkInitializer {
    /**
     * The Application that was last set up, compared by identity.
     */
    private var application: Context? = null

    @JvmStatic
    @Synchronized
    fun initialize(context: Context) {
        // Keyed on the application context, so calls from an Activity or a Service count as the
        // same app.
        val app = context.applicationContext
        // A different Application object, such as a test host makes, reruns the whole setup.
        if (application === app) return
        application = app

        // Done first, so WorkManager is bound to this Application before TaskScheduler is created
        // below.
        initializeWorkManager(app)

        val moshi = MetrixMoshi()
        // The adapters are added before this MetrixMoshi is handed to any other part.
        moshi.enhance {
            it.add(LinkedHashMapJsonAdapter.getFactory())
            // The factory answers for Parcel and any subclass of it; returning null lets Moshi try
            // its next factory.
            it.add(JsonAdapter.Factory { type, _, adapterMoshi ->
                if (Parcel::class.java.isAssignableFrom(Types.getRawType(type))) `Parcel$Adapter`(adapterMoshi) else null
            })
        }
        val messageRegistry = MessageRegistry(moshi)
        // The name given here matches the type string FCMToken passes to Message.
        messageRegistry.withCustomMessage("fcmToken", FCMToken::class.java)
        messageRegistry.withSystemEvent("identify", Identify::class.java)
        messageRegistry.register()

        val config = MetrixConfig(app)
        val storage = MetrixStorage(app, moshi)
        val coreLifecycle = CoreLifecycle()
        val userConfiguration = UserConfiguration()
        val simInfoHelper = SimInfoHelper(app)
        val deviceInfoHelper = DeviceInfoHelper(app, simInfoHelper)
        val deviceIdHelper = DeviceIdHelper(app)
        // NetworkCourier shares the same MetrixMoshi, so requests and responses use the adapters
        // added above.
        val networkCourier = NetworkCourier(moshi)

        val stampRegistry = StampRegistry()
        // Every parcel PostOffice sends is stamped through this registry.
        stampRegistry.registerStamps(
            listOf(DeviceStamp.instance, ConnectionStamp.instance, LocationStamp.instance, SimStamp.instance, TimestampStamp.instance)
        )
        val postOffice = PostOffice(MessageStore(moshi, config), stampRegistry, networkCourier)
        val messageCourier = MessageCourier(postOffice)

        val userIdProvider = UserIdProvider(
            deviceIdHelper,
            deviceInfoHelper,
            TaskScheduler(app),
            networkCourier,
            userConfiguration,
            coreLifecycle,
            config,
            storage,
        )
        // Registered before preInitComplete, so the web bridges' lookup can succeed from this
        // point on.
        MetrixInternals.registerComponent(
            CoreComponent::class.java,
            CoreComponent(
                userConfiguration,
                simInfoHelper,
                deviceInfoHelper,
                CommonDeviceInfoHelper(),
                deviceIdHelper,
                NetworkInfoHelper(app, simInfoHelper),
                GeoUtils(app),
                userIdProvider,
                messageCourier,
            )
        )
        coreLifecycle.preInitComplete()

        // Started before checkUserIdStatus, so attribution's wait for the captured user id is set
        // up before the check runs.
        MetrixAttribution.start(coreLifecycle, userIdProvider, networkCourier)
        userIdProvider.checkUserIdStatus()
        // Marked last, after the user id check has been started.
        coreLifecycle.postInitComplete()
    }

    /**
     * WorkManager is made once per process. A process whose WorkManager was made for another
     * Application object (a test host makes one Application per test) gets a new one for this
     * Application.
     */
    private fun initializeWorkManager(app: Context) {
        // Null when no WorkManager exists yet in this process.
        val current = WorkManagerImpl.getInstance()
        val configuration = Configuration.Builder().build()
        when {
            current == null -> WorkManager.initialize(app, configuration)
            // Same process but a different Application: a new instance bound to this Application
            // is set as the delegate that later getInstance calls return.
            current.applicationContext !== app -> WorkManagerImpl.setDelegate(
                WorkManagerImpl(app, configuration, WorkManagerTaskExecutor(configuration.taskExecutor))
            )
        }
    }
}
