package app.timer;

import kotlinx.serialization.KSerializer;

public final class SegmentCompanion {
    /**
     * Always returns the shared SetGroupSerializer instance.
     */
    public final KSerializer serializer() {
        return SetGroupSerializer.INSTANCE;
    }
}
