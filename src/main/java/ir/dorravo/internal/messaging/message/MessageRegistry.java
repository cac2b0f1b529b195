/*
 * Collects polymorphic subtype mappings for messages, labelled under "type", and for system
 * events, labelled under "event", and installs them into the shared MetrixMoshi through a
 * MessageTypeEnhancer when register is called. SystemEvent is registered from the start as the
 * "systemEvent" message subtype; withCustomMessage and withSystemEvent add further labels to the
 * two factories.
 */
package ir.dorravo.internal.messaging.message;

import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.utils.moshi.PolymorphicFactory;

public final class MessageRegistry {
    public final MetrixMoshi moshi;
    public final PolymorphicFactory<Message, String> messageAdapter;
    public final PolymorphicFactory<SystemEvent, String> systemEventAdapter;

    public MessageRegistry(MetrixMoshi moshi) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(moshi, "moshi");
        this.moshi = moshi;
        this.messageAdapter = new PolymorphicFactory<>(Message.class, "type");
        this.systemEventAdapter = new PolymorphicFactory<>(SystemEvent.class, "event");
        // Links the two factories: a message labelled systemEvent maps to SystemEvent, whose own
        // subtypes are told apart by the event label.
        this.messageAdapter.registerSubtype(SystemEvent.class, "systemEvent");
    }

    public final void register() {
        this.moshi.enhance(new MessageTypeEnhancer(this));
    }

    public final <T extends Message> void withCustomMessage(String label, Class<T> type) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(label, "label");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(type, "type");
        this.messageAdapter.registerSubtype(type, label);
    }

    public final <T extends SystemEvent> void withSystemEvent(String event, Class<T> type) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(event, "event");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(type, "type");
        this.systemEventAdapter.registerSubtype(type, event);
    }
}
