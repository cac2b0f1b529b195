package ir.dorravo.internal.messaging.message

import ir.dorravo.internal.messaging.SendPriority

internal class StoredMessage(
    val message: Message,
    val sendPriority: SendPriority,
    val persist: Boolean,
)
