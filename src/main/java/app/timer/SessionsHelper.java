/*
 * Static helpers around AppState.sessions and a session's tree. Storage goes through one list
 * serializer of Session: readSessions and writeSessions work on streams, saveSessions stores the
 * whole list in the preferences as one JSON string, and restoreSessions merges a stream into
 * AppState.sessions. Each move method makes one step of the editor's up or down motion through
 * move, which removes a segment and reinserts it, putting it back when the target refuses it.
 */
package app.timer;

import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kotlin.io.ByteStreamsKt;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.internal.ArrayListSerializer;

/**
 * Reads, writes, saves and restores the sessions (as JSON), and moves segments up and down the
 * tree of a session for the editor.
 */
public final class SessionsHelper {
    static final ArrayListSerializer SESSIONS = new ArrayListSerializer(Session.Companion.serializer());

    // Decodes a list of sessions and closes the stream; throws when the text is not one.
    public static ArrayList<Session> readSessions(InputStream stream) throws IOException {
        try (InputStream input = stream) {
            // Reads the whole stream into memory and decodes it as UTF-8; try-with-resources
            // closes the stream even when decoding throws.
            return (ArrayList<Session>) Json.Default.decodeFromString(SESSIONS, new String(ByteStreamsKt.readBytes(input), StandardCharsets.UTF_8));
        }
    }

    public static void writeSessions(OutputStream stream, List sessions) throws IOException {
        // Copying into a new ArrayList lets any List be encoded; the stream is flushed but left
        // open for the caller to close.
        stream.write(Json.Default.encodeToString(SESSIONS, new ArrayList(sessions)).getBytes(StandardCharsets.UTF_8));
        stream.flush();
    }

    public static void saveSessions(SharedPreferences preferences) {
        String sessions = Json.Default.encodeToString(SESSIONS, AppState.sessions);
        // apply writes the preferences in the background and reports no failure.
        preferences.edit().putString("com.lannevo.complextimer.SHARED_SESSIONS", sessions).apply();
    }

    // Replaces the sessions with those of the stream, or appends them; a stream that holds none
    // leaves the list as it is. Returns how many were read.
    public static int restoreSessions(InputStream stream, boolean replace) {
        ArrayList<Session> sessions;
        try {
            sessions = readSessions(stream);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to read or decode counts as nothing restored, and the list stays as it
            // was.
            return 0;
        }
        if (replace && !sessions.isEmpty()) {
            AppState.sessions.clear();
        }
        // Appending does not check for sessions already present, so restoring the same stream
        // twice lists each of its sessions twice.
        AppState.sessions.addAll(sessions);
        return sessions.size();
    }

    // Moves a segment to position of the group to; it goes back where it was when to is full.
    static void move(Segment segment, SegmentGroup from, SegmentGroup to, int position) {
        int old = from.segments.indexOf(segment);
        from.removeSegment(segment);
        if (to.insertSegment(position, segment) == -1) {
            from.insertSegment(old, segment);
        }
    }

    // Up: swaps the segment with the one before it in its group.
    public static void moveUp(Session session, Segment segment) {
        SegmentGroup parent = session.findParent(segment);
        int index = parent.segments.indexOf(segment);
        if (index > 0) {
            // Within one group, the removal shifts the later segments down: for [A, B, C], moving
            // B up removes it and inserts it at 0, giving [B, A, C].
            move(segment, parent, parent, index - 1);
        }
    }

    // Up: the segment before it in its group is a group, whose end the row above belongs to;
    // the segment joins that group at its end.
    public static void moveUpIntoGroup(Session session, Segment segment) {
        SegmentGroup parent = session.findParent(segment);
        int index = parent.segments.indexOf(segment);
        if (index > 0 && parent.segments.get(index - 1) instanceof SegmentGroup) {
            SegmentGroup previous = (SegmentGroup) parent.segments.get(index - 1);
            move(segment, parent, previous, previous.segments.size());
        }
    }

    // Up, when the row above is two groups deeper: as f, one level at a time.
    public static void moveUpIntoNestedGroup(Session session, Segment segment) {
        // One call moves the segment one level, to the end of the group before it. A further call
        // can take it into that group's last child, if that child is a group.
        moveUpIntoGroup(session, segment);
    }

    // Up, from the top of its group: the segment leaves the group and goes before it.
    public static void moveUpOutOfGroup(Session session, Segment segment) {
        SegmentGroup parent = session.findParent(segment);
        SegmentGroup grandParent = session.findParent(parent);
        // A top-level segment's parent is root, which has no parent, so the segment stays where it
        // is.
        if (grandParent != null) {
            move(segment, parent, grandParent, grandParent.segments.indexOf(parent));
        }
    }

    // Up, under an empty group: the segment goes into that group.
    public static void moveUpIntoEmptyGroup(Session session, Segment segment) {
        // The rows are rebuilt first so the row above reflects the current tree; they are not
        // rebuilt again after the move.
        session.rebuildSegments();
        int index = session.allSegments.indexOf(segment);
        if (index > 0 && session.allSegments.get(index - 1) instanceof SegmentGroup) {
            SegmentGroup group = (SegmentGroup) session.allSegments.get(index - 1);
            move(segment, session.findParent(segment), group, group.segments.size());
        }
    }

    // True when no row after index is at the segment's depth or above it.
    public static boolean isLastAtDepth(Session session, Segment segment, int index) {
        int depth = session.getDepth(segment);
        for (int i = index + 1; i < session.allSegments.size(); i++) {
            // For rows A(0), G(0), B(1), C(1), B at index 2 is not last because C is also at depth
            // 1, while C at index 3 is last. index must be the segment's own row, and it is not
            // checked.
            if (session.getDepth((Segment) session.allSegments.get(i)) <= depth) {
                return false;
            }
        }
        return true;
    }

    // Down, from the end of its group: the segment leaves the group and goes after it.
    public static void moveDownOutOfGroup(Session session, Segment segment) {
        SegmentGroup parent = session.findParent(segment);
        SegmentGroup grandParent = session.findParent(parent);
        if (grandParent != null) {
            move(segment, parent, grandParent, grandParent.segments.indexOf(parent) + 1);
        }
    }

    // Down: swaps the segment with the one after it in its group.
    public static void moveDown(Session session, Segment segment) {
        SegmentGroup parent = session.findParent(segment);
        int index = parent.segments.indexOf(segment);
        if (index < parent.segments.size() - 1) {
            // The index is read before removal: for [A, B, C], moving B down leaves [A, C], and
            // inserting at 2 gives [A, C, B].
            move(segment, parent, parent, index + 1);
        }
    }

    // Down, from the end of its group to the level of the row below.
    public static void moveDownToLevelBelow(Session session, Segment segment) {
        moveDownOutOfGroup(session, segment);
    }

    // Down: a group leaves its group and goes just before the row below it.
    public static void moveDownBefore(Session session, Segment segment, Segment below) {
        SegmentGroup target = session.findParent(below);
        // The index of below is read before segment leaves its parent, so the segment lands right
        // before below when the two have different parents.
        move(segment, session.findParent(segment), target, target.segments.indexOf(below));
    }
}
