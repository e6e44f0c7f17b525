package app.timer;

import kotlinx.serialization.KSerializer;

public final class SegmentCompanion {
    /**
     * Casts whatever Segment.lazySerializer yields to KSerializer.
     */
    public final KSerializer serializer() {
        return (KSerializer) Segment.lazySerializer.getValue();
    }
}
