/*
 * Supplies the serializer of SegmentGroup; the same object serves as the SegmentGroup entry of
 * Segment's sealed serializer.
 */
package app.timer;

import kotlinx.serialization.KSerializer;

public final class SegmentGroupCompanion {
    /**
     * Always returns the shared SetGroupSerializer instance.
     */
    public final KSerializer serializer() {
        return SetGroupSerializer.INSTANCE;
    }
}
