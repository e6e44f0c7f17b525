package app.timer;

import serialization.Serializer;

public final class SessionSerializerCompanion {
    /**
     * Always returns the shared singleton rather than a new serializer.
     */
    public final Serializer serializer() {
        return SessionSerializer.INSTANCE;
    }
}
