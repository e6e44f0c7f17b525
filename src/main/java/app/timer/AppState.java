/*
 * Holds the timer's process-wide state in static fields: the session list and the current session,
 * list order and search text, sound and vibration choices for each alarm point, and display
 * switches. resolveStatus checks the current session before it runs, formatTime renders second
 * counts for labels and notifications, and getAlarmsState guards the alarm mode. Other classes
 * read and write these fields directly, so a change made anywhere is seen everywhere at once.
 */
package app.timer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public abstract class AppState {
    public static Segment selectedSegment;
    public static SessionsOrder sessionsOrder = SessionsOrder.NAME;
    /**
     * A value of 0 means no mode has been stored yet, and getAlarmsState throws until another
     * value is stored.
     */
    public static int alarmsState = 0;
    /**
     * DeleteItemsListener applies this again after removing sessions, so the list stays filtered
     * by the same text.
     */
    public static String searchQuery = "";
    public static boolean showGroupDescriptions = false;
    public static boolean showStartNowButton = false;
    public static boolean warnBeforeAbandon = false;
    public static int relativeVolume = 0;
    public static boolean mayDuck;
    public static String preAlarmSound;
    public static String prePauseSound;
    public static String pauseSound;
    public static String pauseShortSound;
    public static String preWorkSound;
    public static String workSound;
    public static String workShortSound;
    public static String endSound;
    public static boolean preAlarmVibration;
    public static boolean prePauseVibration;
    public static boolean pauseVibration;
    public static boolean pauseShortVibration;
    public static boolean preWorkVibration;
    public static boolean workVibration;
    public static boolean workShortVibration;
    public static boolean endVibration;
    public static boolean useProximitySensor;
    public static boolean keepScreenOn;
    public static boolean alarmsVibrate;
    /**
     * Must be non-null before resolveStatus is called; PlaybackNotifier also reads it when it is
     * built and on each update.
     */
    public static Session currentSession = null;
    /**
     * The full list of sessions; a deletion removes entries here as well as from the adapter's
     * copy.
     */
    public static ArrayList<Session> sessions = new ArrayList<>();

    // 2: no steps, 3: a countdown of zero seconds, 4: an empty group, 1: valid
    public static final int resolveStatus() {
        // Steps are recomputed before any check, so the result reflects the session's present
        // contents. A session with no steps returns 2 without its segments being rebuilt.
        Session session = currentSession;
        Intrinsics.checkNotNull(session);
        session.recalculateSteps();
        if (session.steps.isEmpty()) {
            return 2;
        }

        // Segments are rebuilt only once steps exist, and the scan below reads this fresh
        // allSegments list.
        session.rebuildSegments();
        Iterator it = session.allSegments.iterator();
        boolean zeroSeconds = false;
        boolean emptyGroup = false;
        // The scan covers every segment and stops at the first problem. A zero-second countdown
        // ahead of an empty group therefore gives 3, not 4.
        while (true) {
            if (it.hasNext()) {
                Segment next = (Segment) it.next();
                if (next instanceof Countdown) {
                    if (((Countdown) next).seconds == 0) {
                        zeroSeconds = true;
                        break;
                    }
                } else if ((next instanceof SegmentGroup) && ((SegmentGroup) next).segments.size() == 0) {
                    emptyGroup = true;
                    break;
                }
            } else {
                break;
            }
        }
        // At most one flag can be true because the loop stops at the first problem. With neither
        // set the session is valid and 1 is returned.
        return emptyGroup ? 4 : zeroSeconds ? 3 : 1;
    }

    public static final String formatTime(int totalSeconds, boolean shortForm) {
        // Example: 3725 gives hours 1, minutes 2 and seconds 5, printed "1:02:05". 125 prints
        // "02:05". 45 prints "45" in short form and "00:45" otherwise. Digits follow the default
        // locale.
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds % 3600 / 60;
        int seconds = totalSeconds % 60;

        String ret;
        if (totalSeconds >= 3600) {
            ret = String.format(Locale.getDefault(), "%d:%02d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)}, 3));
            Intrinsics.checkNotNullExpressionValue(ret, "format(locale, format, *args)");
        } else {
            if (totalSeconds < 60 && shortForm) {
                ret = String.format(Locale.getDefault(), "%02d", Arrays.copyOf(new Object[]{Integer.valueOf(seconds)}, 1));
                Intrinsics.checkNotNullExpressionValue(ret, "format(locale, format, *args)");
            } else {
                ret = String.format(Locale.getDefault(), "%02d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds)}, 2));
                Intrinsics.checkNotNullExpressionValue(ret, "format(locale, format, *args)");
            }
        }
        return ret;
    }

    /**
     * Returns the stored alarm mode once one is set. While alarmsState is still 0 it throws an
     * uninitialized-property exception, so callers such as PlaybackNotifier need the mode stored
     * first.
     */
    public static final int getAlarmsState() {
        int state = alarmsState;
        if (state != 0) {
            return state;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("alarmsStateFromUI");
            throw null;
        }
    }
}
