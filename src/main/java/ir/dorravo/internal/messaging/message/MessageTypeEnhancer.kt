package ir.dorravo.internal.messaging.message

import com.squareup.moshi.Moshi

/**
 * Adds the registry's message and system event adapters to the SDK's Moshi.
 */
internal class MessageTypeEnhancer(private val registry: MessageRegistry) : (Moshi.Builder) -> Unit {
    override fun invoke(builder: Moshi.Builder) {
        builder.add(registry.messageAdapter).add(registry.systemEventAdapter)
    }
}
