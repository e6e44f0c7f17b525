package v;

import java.util.Comparator;

import app.timer.Session;

/**
 * Orders sessions newest first by the time they were last started (kinds 2 and 4).
 */
public final class h_2 implements Comparator {
    public h_2(int kind) {
    }

    @Override
    public int compare(Object first, Object second) {
        return Long.compare(((Session) second).startTime, ((Session) first).startTime);
    }
}
