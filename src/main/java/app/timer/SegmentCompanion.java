package app.timer;

import serial.TypeSerializer;

public final class SegmentCompanion {
    /**
     * Always returns the shared SetGroupSerializer instance.
     */
    public final TypeSerializer serializer() {
        return SetGroupSerializer.INSTANCE;
    }
}
