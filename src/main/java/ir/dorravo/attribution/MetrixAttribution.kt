/*
 * Holds one listener and the latest attribution in object-wide state, guarded by the object's own
 * lock. Whichever comes second, the setter or the server's reply, triggers delivery. Delivery is
 * posted outside the lock.
 */
package ir.dorravo.attribution

import android.os.Handler
import android.os.Looper
import ir.dorravo.UserIdProvider
import ir.dorravo.internal.CoreLifecycle
import ir.dorravo.network.NetworkCourier
import ir.dorravo.utils.common.callBy

/**
 * The app's access to the install's attribution. Once the user id is captured, the attribution
 * is asked of the server for it; the listener is called with it on the main thread, and a
 * listener set later is called with the last one received.
 */
object MetrixAttribution {
    private var listener: OnAttributionChangeListener? = null
    private var attributionData: AttributionData? = null

    @JvmStatic
    fun setOnAttributionChangedListener(listener: OnAttributionChangeListener) {
        // The listener is swapped and the stored data read in one locked step, so a reply arriving
        // at the same time either is seen here or finds this listener.
        val data = synchronized(this) {
            this.listener = listener
            attributionData
        }
        if (data != null) notify(listener, data)
    }

    internal fun start(coreLifecycle: CoreLifecycle, userIdProvider: UserIdProvider, networkCourier: NetworkCourier) {
        synchronized(this) {
            // Clears the listener and data from any earlier start.
            listener = null
            attributionData = null
        }
        coreLifecycle.waitForUserIdCapture {
            // userId is read inside the block, so the request uses the id that was captured.
            networkCourier.api.getAttributionData(userIdProvider.userId).callBy(::attributionReceived)
        }
    }

    private fun attributionReceived(data: AttributionData) {
        val current = synchronized(this) {
            attributionData = data
            listener
        }
        if (current != null) notify(current, data)
    }

    private fun notify(listener: OnAttributionChangeListener, data: AttributionData) {
        // The listener is posted even when this is called on the main thread, so it never runs
        // inside the caller's own stack.
        Handler(Looper.getMainLooper()).post { listener.onAttributionChanged(data) }
    }
}
