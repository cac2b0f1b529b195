/*
 * Admits a message into the post office's message store unless its id is already pending or its
 * type has reached the configured pending limit. An admitted message is stored and marked pending,
 * a stored-message event is published, the type's count is raised and its send priority is
 * signalled. Push tokens enter the same path at immediate priority.
 */
package ir.dorravo.internal.messaging.message

import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.messaging.FCMToken
import ir.dorravo.internal.messaging.PostOffice
import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.internal.messaging.SendPriorityEvent
import ir.dorravo.utils.common.millis

internal class MessageCourier(private val postOffice: PostOffice) {
    fun newMessage(
        message: Message,
        sendPriority: SendPriority,
        persist: Boolean = false
    ) {
        val messageStore = postOffice.messageStore
        // A duplicate id is logged with the serialized message and dropped, leaving the store and
        // counts untouched.
        if (messageStore.pendingIds.contains(message.id)) {
            Mlog.error(
                "EventStore",
                "Attempted to store message with duplicate id",
                "Message" to messageStore.serializer.toJson(message)
            )
            return
        }
        val typePendingCount = messageStore.pendingCounts[message.type] ?: 0
        // The limit comes from config key "maxPendingMessagesPerType", defaulting to 1000, so with
        // 1000 of a type already pending the next one is ignored.
        if (typePendingCount >= messageStore.config.getInteger("maxPendingMessagesPerType", 1000)) {
            Mlog.warn
                .message(
                    "Ignoring message with type ${message.type}, " +
                        "too many messages of this type are already pending"
                )
                .withTag("EventStore")
                .withData("Pending Count", messageStore.pendingCounts[message.type])
                .aggregate(
                    "message_type_limit",
                    500L.millis(),
                    PendingLimitReporter(message, messageStore)
                )
                .log()
            return
        }
        val storedMessage = StoredMessage(message, sendPriority, persist)
        messageStore.messages.add(storedMessage)
        messageStore.pendingIds.add(message.id)
        // The event is published before the per-type count is incremented, so listeners still see
        // the old count.
        messageStore.storedMessageEvents.accept(
            StoredMessageEvent(storedMessage)
        )
        messageStore.pendingCounts[message.type] = (messageStore.pendingCounts[message.type] ?: 0) + 1
        postOffice.sendPriorityEvents.accept(SendPriorityEvent(sendPriority))
    }

    fun pushTokenReceived(token: String?) {
        // Null or empty tokens produce no message.
        if (!token.isNullOrEmpty()) {
            newMessage(FCMToken(token), SendPriority.IMMEDIATE)
        }
    }
}
