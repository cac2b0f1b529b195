/*
 * An IMMEDIATE priority event triggers sendMessages. It claims the stored messages not already in
 * flight, stamps them into one parcel with a random id and sends it. Success removes them from the
 * store, and either outcome releases their claims, so failed messages go again on the next
 * trigger.
 */
package ir.dorravo.internal.messaging

import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.messaging.message.MessageStore
import ir.dorravo.internal.messaging.message.StoredMessage
import ir.dorravo.internal.messaging.stamp.StampRegistry
import ir.dorravo.network.NetworkCourier
import ir.dorravo.utils.common.PublishRelay
import ir.dorravo.utils.common.callBy
import java.util.UUID

/**
 * Sends the stored messages to the server as one stamped parcel whenever a message asks to be
 * sent immediately; the others wait for that. Messages leave the store once the server has them.
 */
internal class PostOffice(
    val messageStore: MessageStore,
    private val stampRegistry: StampRegistry,
    private val networkCourier: NetworkCourier,
) {
    val sendPriorityEvents = PublishRelay<SendPriorityEvent>()
    // Ids of messages in a parcel that has not been answered yet, so no message goes twice.
    private val inFlightIds = mutableSetOf<String>()

    init {
        sendPriorityEvents.subscribe {
            if (it.sendPriority == SendPriority.IMMEDIATE) sendMessages()
        }
    }

    fun sendMessages() {
        val toSend: List<StoredMessage> = synchronized(inFlightIds) {
            // Set.add returns false for an id already in flight, so with A in flight and A and B
            // stored, only B is sent.
            messageStore.messages.filter { inFlightIds.add(it.message.id) }
        }
        // Nothing new to send: no parcel is built and no network call is made.
        if (toSend.isEmpty()) return
        val parcel = stampRegistry.stampParcel(Parcel(UUID.randomUUID().toString(), toSend.map { it.message }))
        Mlog.debug("Messaging", "Sending parcel", "Messages" to toSend.size)
        networkCourier.api.sendParcel(parcel).callBy(
            {
                // Removed from the store before their claims are released, so a send that starts
                // between the two steps cannot pick them up again.
                messageStore.remove(toSend)
                release(toSend)
            },
            failureCallback = {
                Mlog.error("Messaging", "Sending parcel failed, its messages stay stored", "Error" to it)
                release(toSend)
            }
        )
    }

    private fun release(sent: List<StoredMessage>) = synchronized(inFlightIds) {
        sent.forEach { inFlightIds.remove(it.message.id) }
    }
}
