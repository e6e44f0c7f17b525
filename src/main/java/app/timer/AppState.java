package app.timer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import sidesheet.KotlinIntrinsics;

/**
 * Process-wide mutable state shared by the screens and the service.
 */
public abstract class AppState {
    public static Segment currentTimerStore;
    public static int selectedPageIndex = 1;
    /**
     * 0 counts as unset, and getAlarmsState throws until another value is assigned.
     */
    public static int alarmsState = 0;
    public static String lastMessage = "";
    public static boolean isVibrateOn = false;
    public static boolean isSoundOn = false;
    public static boolean isRunning = false;
    public static int activeIndex = 0;
    public static boolean flagF;
    public static String textG;
    public static String textH;
    public static String textI;
    public static String textJ;
    public static String textK;
    public static String textL;
    public static String textM;
    public static String textN;
    public static boolean flagO;
    public static boolean flagP;
    public static boolean flagQ;
    public static boolean flagR;
    public static boolean flagS;
    public static boolean flagT;
    public static boolean flagU;
    public static boolean flagV;
    public static boolean flagW;
    public static boolean flagX;
    public static boolean flagY;
    public static Session currentCountdown = null;
    public static List alarmsList = new ArrayList();

    // 2: no steps, 3: a countdown of zero seconds, 4: an empty group, 1: valid
    public static final int resolveStatus() {
        Session session = currentCountdown;
        KotlinIntrinsics.checkNotNull(session);
        // Steps are recalculated before the empty check and segments rebuilt before the scan, so
        // the result reflects the current session contents.
        session.recalculateSteps();
        Session session2 = currentCountdown;
        KotlinIntrinsics.checkNotNull(session2);
        if (session2.steps.isEmpty()) {
            return 2;
        }

        Session session3 = currentCountdown;
        KotlinIntrinsics.checkNotNull(session3);
        session3.rebuildSegments();
        Iterator it = session3.segments.iterator();
        boolean zeroSeconds = false;
        boolean emptyGroup = false;
        // The scan covers only top-level segments and stops at the first problem. A zero-second
        // countdown ahead of an empty group therefore gives 3, not 4.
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
        return emptyGroup ? 4 : zeroSeconds ? 3 : 1;
    }

    /**
     * 3725 gives "1:02:05" and 125 gives "02:05". 45 gives "45" with shortForm and "00:45"
     * without; the digits follow the default locale.
     */
    public static final String formatTime(int totalSeconds, boolean shortForm) {
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds % 3600 / 60;
        int seconds = totalSeconds % 60;

        String ret;
        if (totalSeconds >= 3600) {
            ret = String.format(Locale.getDefault(), "%d:%02d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)}, 3));
            KotlinIntrinsics.checkNotNullExpressionValue(ret, "format(locale, format, *args)");
        } else {
            if (totalSeconds < 60 && shortForm) {
                ret = String.format(Locale.getDefault(), "%02d", Arrays.copyOf(new Object[]{Integer.valueOf(seconds)}, 1));
                KotlinIntrinsics.checkNotNullExpressionValue(ret, "format(locale, format, *args)");
            } else {
                ret = String.format(Locale.getDefault(), "%02d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds)}, 2));
                KotlinIntrinsics.checkNotNullExpressionValue(ret, "format(locale, format, *args)");
            }
        }
        return ret;
    }

    public static final int getAlarmsState() {
        int state = alarmsState;
        // A state of 0 is treated as never initialised and throws.
        if (state != 0) {
            return state;
        } else {
            KotlinIntrinsics.throwUninitializedProperty("alarmsStateFromUI");
            throw null;
        }
    }
}
