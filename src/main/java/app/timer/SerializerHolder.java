package app.timer;

import serialization.TypeSerializer;

public final class SerializerHolder {
    /**
     * Casts whatever Segment.viewModelFactory yields to TypeSerializer.
     */
    public final TypeSerializer serializer() {
        return (TypeSerializer) Segment.viewModelFactory.getValue();
    }
}
