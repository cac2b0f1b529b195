package ir.dorravo.internal.messaging

internal class SendPriorityEvent(val sendPriority: SendPriority)
