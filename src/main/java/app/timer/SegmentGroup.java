/*
 * Segment that holds an ordered list of child segments and a repeat count shared by its direct
 * Countdown children. Insertions go through insertSegment, which caps the list at 75, rejects
 * duplicates and pushes the repeat count into each new countdown; setRepeatCount clamps the count
 * and reapplies it. Copies are deep, rebuilding the child list through the same insertion path.
 */
package app.timer;

import java.util.ArrayList;

import kotlin.ranges.IntRange;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.TypeIntrinsics;

public final class SegmentGroup extends Segment {

    public static final SegmentGroupCompanion Companion = new SegmentGroupCompanion();
    /**
     * Only the second slot, for the segments list, holds a serializer; the other positions are
     * null.
     */
    public static final KSerializer[] childSerializers = new KSerializer[]{null, new ArrayListSerializer(Segment.Companion.serializer()), null};

    public ArrayList segments;
    public int repeatCount;

    public SegmentGroup() {
        segments = new ArrayList();
        repeatCount = 1;
    }

    public final int addSegmentAtEnd(Segment segment) {
        Intrinsics.checkNotNullParameter(segment, "segment");
        return insertSegment(segments.size(), segment);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public SegmentGroup copy() throws CloneNotSupportedException {
        try {
            SegmentGroup sg = (SegmentGroup) super.copy();
            sg.segments = new ArrayList();
            ArrayList<Segment> arrayList = segments;
            for (Segment item : arrayList) {
                // Each child is copied recursively and re-added through insertSegment, so the copy
                // does not share the original's list or child objects.
                sg.addSegmentAtEnd(item.copy());
            }
            return sg;
        }
        catch (CloneNotSupportedException e) {
            throw new CloneNotSupportedException();
        }
    }

    /**
     * Looks only at direct children, not at deeper levels.
     */
    public final boolean hasNestedSegments() {
        ArrayList<Segment> children = segments;
        {
            for (Segment child : children) {
                if (child instanceof SegmentGroup) {
                    return true;
                }
            }
            return false;
        }
    }

    public final int countTotal() {
        // Starts at 1 to count this group itself; a group holding two countdowns and a subgroup
        // with one countdown totals 1 + 2 + 2 = 5.
        int total = 1;
        ArrayList<Segment> arrayList = segments;
        for (Segment each : arrayList) {
            total += each instanceof SegmentGroup ? ((SegmentGroup) each).countTotal() : 1;
        }

        return total;
    }

    public final boolean removeSegment(Segment segment) {
        ArrayList arrayList = segments;
        TypeIntrinsics.asMutableCollection(arrayList);
        return arrayList.remove(segment);
    }

    public final int insertSegment(int position, Segment segment) {
        Intrinsics.checkNotNullParameter(segment, "segment");
        int i;
        if (segment instanceof SegmentGroup) {
            // A position outside 0..size makes ArrayList.add throw; contains compares with equals,
            // so an equal segment already present is refused with -1.
            if (segments.size() >= 75 || segments.contains(segment)) {
                i = -1;
            } else {
                segments.add(position, segment);
                i = segments.indexOf(segment);
            }
        } else if (segment instanceof Countdown) {
            if (segments.size() >= 75 || segments.contains(segment)) {
                i = -1;
            } else {
                segments.add(position, segment);
                ((Countdown) segment).setSets(repeatCount);
                i = segments.indexOf(segment);
            }
        } else {
            // Segments that are neither a group nor a countdown are refused.
            i = -1;
        }

        return i;
    }
    public final void setRepeatCount(int n) {
        // Clamped to 1..99, so 0 becomes 1 and 150 becomes 99; only direct Countdown children are
        // updated, while nested groups keep their own counts.
        int i = RangesKt.coerceIn(n, new IntRange(1, 99));
        repeatCount = i;
        ArrayList<Segment> arrayList = segments;
        ArrayList<Countdown> result = new ArrayList();
        for (Segment obj : arrayList) {
            if (obj instanceof Countdown) {
                result.add((Countdown) obj);
            }
        }
        ArrayList<Countdown> arrayList2 = result;
        for (Countdown item : arrayList2) {
            item.setSets(repeatCount);
        }
    }
}
