package ir.dorravo.internal.messaging.message

import ir.dorravo.internal.log.Mlog

/**
 * Reports how many more messages of a type were ignored for the per-type limit after the
 * warning about it.
 */
internal class PendingLimitReporter(
    private val message: Message,
    private val messageStore: MessageStore,
) : (Int) -> Unit {
    override fun invoke(count: Int) {
        Mlog.warn
            .message("Ignored $count more messages with type ${message.type}, too many messages of this type are pending")
            .withTag("EventStore")
            .withData("Pending Count", messageStore.pendingCounts[message.type])
            .log()
    }
}
