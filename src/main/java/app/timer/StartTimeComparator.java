/*
 * Compares second to first, so the later startTime sorts first; Long.compare avoids the overflow a
 * subtraction of millisecond values could give, and non-Session arguments throw
 * ClassCastException.
 */
package app.timer;

import java.util.Comparator;

/**
 * Orders sessions newest first by the time they were last started.
 */
public final class StartTimeComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        return Long.compare(((Session) second).startTime, ((Session) first).startTime);
    }
}
