package ir.dorravo.internal.messaging.message

import com.squareup.moshi.JsonAdapter
import ir.dorravo.internal.MetrixConfig
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.utils.common.PublishRelay
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The messages waiting to be sent, with their ids and a count for each message type.
 */
internal class MessageStore(private val moshi: MetrixMoshi, val config: MetrixConfig) {
    val messages: MutableList<StoredMessage> = CopyOnWriteArrayList()
    val pendingIds: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val pendingCounts: MutableMap<String, Int> = ConcurrentHashMap()
    val storedMessageEvents = PublishRelay<StoredMessageEvent>()

    val serializer: JsonAdapter<Message>
        get() = moshi.moshi.adapter(Message::class.java)

    /**
     * Drops sent messages, so their ids and counts no longer count as pending.
     */
    fun remove(sent: List<StoredMessage>) {
        sent.forEach { stored ->
            if (messages.remove(stored)) {
                pendingIds.remove(stored.message.id)
                pendingCounts.computeIfPresent(stored.message.type) { _, count -> (count - 1).takeIf { it > 0 } }
            }
        }
    }
}
