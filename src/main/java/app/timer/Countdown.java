/*
 * Models one timed step: its length, an optional random spread around it, a pre-alarm point, its
 * work or pause kind, a color, and a list of repetitions that can each be skipped. The setters
 * keep these values consistent with each other: they clamp the pre-alarm and the spread to the
 * current length and keep the repetition list in step with the skip-last choice. copy makes a deep
 * copy of the list, and CountdownSerializer saves and restores the fields.
 */
package app.timer;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlin.ranges.RangesKt;

public final class Countdown extends Segment {
    public static final CountdownCompanion Companion = new CountdownCompanion();
    /**
     * Only index 8, the repetition list, needs its own serializer here; CountdownSerializer
     * supplies the others.
     */
    public static final KSerializer[] $childSerializers = {null, null, null, null, null, null, null, null, new ArrayListSerializer(RepetitionSerializer.INSTANCE), null};
    public int randomSpread;
    public int preAlarmSeconds;
    public boolean isPauseAfter;
    public boolean showElapsedTime;
    public boolean skipLast;
    // Set in the countdown editor while it has no pre-alarm; not saved.
    public boolean noExtraSeconds;
    public int seconds = 60;
    public boolean isWork = true;
    public int color;
    public ArrayList skippedReps;

    public Countdown() {
        this.skippedReps = new ArrayList();
        this.color = -16080886;
        // Starting with one repetition keeps skippedReps non-empty, so CollectionsKt.last always has
        // an element.
        this.skippedReps.add(new Repetition(false));
    }

    /**
     * Equals seconds - 1, the highest pre-alarm allowed: 59 for a 60-second countdown.
     */
    public final int getSecondsCount() {
        return this.seconds - 2 + 1;
    }

    // the pre-alarm stays between 3 seconds and one second short of the countdown
    public final void setPreAlarmSeconds(int value) {
        // The lower bound is applied last, so it wins on short countdowns: with seconds 2, min
        // gives 1 and max raises it to 3.
        this.preAlarmSeconds = Math.max(Math.min(value, this.getSecondsCount()), 3);
    }

    public final void setSeconds(int value) {
        boolean wasAtMax;
        // A pre-alarm at its ceiling follows the length. At seconds 60 and pre-alarm 59, setting
        // 90 moves the pre-alarm to 89, while a pre-alarm of 30 stays where it is.
        if (this.preAlarmSeconds >= this.getSecondsCount()) {
            wasAtMax = true;
        } else {
            wasAtMax = false;
        }

        this.seconds = Math.max(value, 1);
        // This also pulls the pre-alarm down when the countdown shrinks below it: a pre-alarm of
        // 30 becomes 19 after setting 20 seconds.
        if (wasAtMax || this.preAlarmSeconds > this.getSecondsCount()) {
            this.setPreAlarmSeconds(this.getSecondsCount());
        }

    }

    /**
     * Keeps the spread below the length, so seconds minus spread stays positive. At 60 seconds a
     * request of 80 becomes 59, and a 1-second countdown allows no spread.
     */
    public final void setRandomSpread(int value) {
        int limit;
        if (this.seconds > 1) {
            limit = this.seconds - 1;
        } else {
            limit = 0;
        }

        this.randomSpread = Math.max(Math.min(value, limit), 0);
    }

    public final String getSpreadLabel() {
        String label;
        // With seconds 60 and spread 10 the label reads "00:50-01:10".
        if (this.randomSpread == 0) {
            label = AppState.formatTime(this.seconds, false);
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(AppState.formatTime(this.seconds - this.randomSpread, false));
            builder.append("-");
            builder.append(AppState.formatTime(this.seconds + this.randomSpread, false));
            label = builder.toString();
        }

        return label;
    }

    public final void setSkipLast(boolean skip) {
        boolean current = this.skipLast;
        if (skip != current) {
            // The last repetition is marked only when there is more than one, so a single
            // repetition is never skipped.
            if (skip && this.skippedReps.size() > 1) {
                ((Repetition) CollectionsKt.last(this.skippedReps)).skipped = true;
            } else if (!skip) {
                ((Repetition) CollectionsKt.last(this.skippedReps)).skipped = false;
            }
        }

        this.skipLast = skip;
    }

    public final void setSets(int count) {
        count = RangesKt.coerceIn(count, new IntRange(1, 99));
        int size = this.skippedReps.size();
        if (size > count) {
            this.skippedReps.subList(count, size).clear();
        } else if (size < count) {
            // Clears the old last repetition before appending, so after the list grows only the
            // new last one carries the skip mark set below.
            if (this.skipLast) {
                ((Repetition) CollectionsKt.last(this.skippedReps)).skipped = false;
            }

            while (size < count) {
                this.skippedReps.add(new Repetition(false));
                ++size;
            }
        }

        if (count == 1) {
            ((Repetition) this.skippedReps.get(0)).skipped = false;
        } else if (this.skipLast) {
            ((Repetition) CollectionsKt.last(this.skippedReps)).skipped = true;
        }

        Iterator iterator = this.skippedReps.iterator();

        boolean allSkipped;
        while (true) {
            if (iterator.hasNext()) {
                if (((Repetition) iterator.next()).skipped) {
                    continue;
                }

                allSkipped = false;
                break;
            }

            allSkipped = true;
            break;
        }

        // never leave every repetition skipped
        if (allSkipped && this.skippedReps.size() > 1) {
            // Unskips the repetition before the last: with three repetitions all skipped, index 1
            // is cleared.
            ArrayList reps = this.skippedReps;
            ((Repetition) reps.get(CollectionsKt.getLastIndex(reps) - 1)).skipped = false;
        }

    }

    @Override
    public final Countdown copy() throws CloneNotSupportedException {
        try {
            // Replaces the list taken from the superclass copy with clones of each Repetition, so
            // editing the copy's repetitions leaves this countdown unchanged.
            Countdown clone = (Countdown) super.copy();
            clone.skippedReps = new ArrayList();

            for (Object o: (ArrayList) skippedReps) {
                clone.skippedReps.add(((Repetition) o).clone());
            }

            return clone;

        } catch (CloneNotSupportedException e) {
            throw new CloneNotSupportedException();
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
