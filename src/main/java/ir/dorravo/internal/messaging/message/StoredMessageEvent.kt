package ir.dorravo.internal.messaging.message

internal class StoredMessageEvent(val storedMessage: StoredMessage)
