package app.timer;

import kotlinx.serialization.KSerializer;

public final class SerializerHolder {
    /**
     * Casts whatever Segment.viewModelFactory yields to TypeSerializer.
     */
    public final KSerializer serializer() {
        return (KSerializer) Segment.viewModelFactory.getValue();
    }
}
