/*
 * Base of the two kinds of session segment, Countdown and SegmentGroup, sharing the label and a
 * shallow copy step. Its lazily built sealed serializer writes and reads a list of segments with
 * each element tagged by its kind. PUBLICATION mode lets several threads build that serializer at
 * once on first use, but all of them then use the first value published.
 */
package app.timer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SealedClassSerializer;

/**
 * A part of a session: a Countdown or a SegmentGroup. It holds the description and the copy the
 * subclasses build on.
 */
public abstract class Segment implements Cloneable {
    public static final SegmentCompanion Companion = new SegmentCompanion();
    // The serializer of either kind of segment, tagged with the serial name of its class.
    public static final Lazy lazySerializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> new SealedClassSerializer(
            "com.lannevo.complextimer.Segment", Reflection.getOrCreateKotlinClass(Segment.class),
            new KClass[]{Reflection.getOrCreateKotlinClass(Countdown.class), Reflection.getOrCreateKotlinClass(SegmentGroup.class)},
            new KSerializer[]{CountdownSerializer.INSTANCE, SetGroupSerializer.INSTANCE}));
    public String label = "";

    // A shallow copy; the subclasses replace their lists with copies of their own.
    public Segment copy() throws CloneNotSupportedException {
        // Segment is Cloneable, so super.clone succeeds; the copy shares the label String, which
        // cannot change in place.
        return (Segment) super.clone();
    }
}
