/*
 * Keeps a session's segment tree under root and derives two views of it. allSegments holds the
 * rows in depth-first order for the editor, and steps holds the unrolled run with cumulative end
 * times. Edits to the tree update neither view; rebuildSegments and recalculateSteps must be
 * called after a change, and clone calls both for the copy. Parent and depth lookups search the
 * tree from root by identity.
 */
package app.timer;

import java.util.ArrayList;
import java.util.Random;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.ArrayListSerializer;

/**
 * A named tree of segments under one root group, with its flattened rows and its unrolled steps.
 * Rows and steps are derived from the tree: rebuildSegments and recalculateSteps bring them up to
 * date.
 */
public final class Session implements Cloneable, Comparable<Session> {
    public static final SessionCompanion Companion = new SessionCompanion();
    public static final KSerializer[] childSerializers = {null, null, null, new ArrayListSerializer(Segment.Companion.serializer()), new ArrayListSerializer(UnrolledItemSerializer.INSTANCE), null, null, null};
    public String name;
    public String description;
    public SegmentGroup root = new SegmentGroup();
    // Every segment of the tree but the root, in the order the editor shows them.
    public ArrayList allSegments = new ArrayList();
    public ArrayList<CountdownProgress> steps = new ArrayList<>();
    // The length of the whole run in seconds, the cumulative end of the last step.
    public int totalProgress;
    // Shown as new in the sessions list until it is started or edited.
    public boolean isNew;
    public long startTime = System.currentTimeMillis();
    public boolean modified;

    public Session(String name, String description) {
        this.name = name;
        this.description = description;
    }

    // The index of the last step.
    public final int getLastStepIndex() {
        // An empty step list gives -1, which matches no step index.
        return steps.size() - 1;
    }

    public final boolean isSingleStep() {
        return steps.size() == 1;
    }

    public final void rebuildSegments() {
        allSegments.clear();
        // Rows come in pre-order: for a root holding [A, G[B, C], D] they are A, G, B, C, D, with
        // each group just before its children.
        addRows(root);
    }

    private void addRows(SegmentGroup group) {
        for (Object child : group.segments) {
            allSegments.add(child);
            if (child instanceof SegmentGroup) {
                addRows((SegmentGroup) child);
            }
        }
    }

    /**
     * Unrolls the tree: each group's children once per repetition, skipping the repetitions a
     * countdown marks as skipped. Round counts the repetitions of a top-level group and set those
     * of a group inside it.
     */
    public final void recalculateSteps() {
        steps.clear();
        // counters holds the round, round total, set and set total, and descriptions holds the
        // labels of the current top-level and second-level groups. Root sits at depth 0 and sets
        // neither.
        unroll(root, 0, new int[4], new String[]{"", ""});
        int end = 0;
        for (CountdownProgress step : steps) {
            end += step.totalSeconds;
            // Each step gets the running sum of lengths: steps of 30, 10 and 30 seconds end at 30,
            // 40 and 70, and totalProgress becomes 70.
            step.countdownEnd = end;
        }
        totalProgress = end;
    }

    private void unroll(SegmentGroup group, int depth, int[] counters, String[] descriptions) {
        // Groups deeper than depth 2 set no counters, so their countdowns carry the round and set
        // of the groups above them.
        for (int rep = 1; rep <= group.repeatCount; rep++) {
            if (depth == 1) {
                counters[0] = rep;
                counters[1] = group.repeatCount;
                descriptions[0] = group.label;
            } else if (depth == 2) {
                counters[2] = rep;
                counters[3] = group.repeatCount;
                descriptions[1] = group.label;
            }
            for (Object child : group.segments) {
                if (child instanceof SegmentGroup) {
                    unroll((SegmentGroup) child, depth + 1, counters, descriptions);
                    // the counters of a group end with it
                    if (depth < 2) {
                        // At depth 0 this clears the round counters and the first label, and at
                        // depth 1 the set counters and the second label, so a countdown after a
                        // finished group does not inherit its numbers.
                        counters[2 * depth] = counters[2 * depth + 1] = 0;
                        descriptions[depth] = "";
                    }
                    continue;
                }
                Countdown countdown = (Countdown) child;
                // a countdown has one repetition per repetition of its group
                countdown.setSets(group.repeatCount);
                // setSets runs first and the lookup reads entry rep - 1, so skippedReps must hold
                // at least repeatCount entries by then. For example, in a group of 3 repeats whose
                // countdown has entry 1 skipped, that countdown appears in repetitions 1 and 3
                // only.
                if (((Repetition) countdown.skippedReps.get(rep - 1)).skipped) {
                    continue;
                }
                CountdownProgress step = new CountdownProgress(countdown, descriptions[0], descriptions[1]);
                step.name = countdown.label;
                step.level = depth;
                step.round = counters[0];
                step.roundTotal = counters[1];
                step.set = counters[2];
                step.setTotal = counters[3];
                step.totalSeconds = countdown.seconds;
                if (countdown.randomSpread > 0) {
                    // nextInt(2 * spread + 1) - spread is uniform from -spread to spread: seconds
                    // 60 with spread 5 gives 55 to 65. Each repetition and each recalculation
                    // draws again.
                    step.totalSeconds += RANDOM.nextInt(2 * countdown.randomSpread + 1) - countdown.randomSpread;
                }
                steps.add(step);
            }
        }
    }

    private static final Random RANDOM = new Random();

    // How many groups hold the segment: 0 for a child of the root, -1 when it is not in the tree.
    public final int getDepth(Segment segment) {
        int depth = -1;
        // Each ancestor adds one. A child of root finds root, and the parent search for root
        // returns null, which leaves 0.
        for (SegmentGroup parent = findParent(segment); parent != null; parent = findParent(parent)) {
            depth++;
        }
        return depth;
    }

    public final SegmentGroup findParent(Segment segment) {
        return findParent(root, segment);
    }

    private static SegmentGroup findParent(SegmentGroup group, Segment segment) {
        for (Object child : group.segments) {
            if (child == segment) {
                return group;
            }
            if (child instanceof SegmentGroup) {
                SegmentGroup parent = findParent((SegmentGroup) child, segment);
                if (parent != null) {
                    return parent;
                }
            }
        }
        return null;
    }

    // A segment that is not part of this session's tree cannot be moved within it.
    public final boolean isImmovable(Segment segment) {
        // root itself has no parent, so it counts as immovable too.
        return findParent(segment) == null;
    }

    public final void onSegmentInserted() {
        modified = true;
    }

    @Override
    public final Session clone() throws CloneNotSupportedException {
        Session copy = (Session) super.clone();
        // super.clone copies fields shallowly. root is replaced by its copy, and the row and step
        // lists are new objects rebuilt from that copy. Name, description, flags and startTime
        // carry over, and the random spreads of the steps are drawn afresh.
        copy.root = root.copy();
        copy.allSegments = new ArrayList();
        copy.steps = new ArrayList<>();
        copy.rebuildSegments();
        copy.recalculateSteps();
        return copy;
    }

    @Override
    public final int compareTo(Session other) {
        return name.compareToIgnoreCase(other.name);
    }
}
