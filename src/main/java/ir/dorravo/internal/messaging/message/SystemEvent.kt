package ir.dorravo.internal.messaging.message

/**
 * A message of type "systemEvent"; its [event] is written as the "event" label.
 */
abstract class SystemEvent(val event: String) : Message("systemEvent")
