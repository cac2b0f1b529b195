package ir.dorravo.internal.messaging.message

import ir.dorravo.utils.common.nowMillis
import java.util.UUID

/**
 * A message for the server. Its [type] is written as the "type" label by the message adapter
 * (see MessageRegistry), so it is not a field of its own in the JSON.
 */
abstract class Message(val type: String) {
    var id: String = UUID.randomUUID().toString()
        private set
    var time: Long = nowMillis()
        private set
}
