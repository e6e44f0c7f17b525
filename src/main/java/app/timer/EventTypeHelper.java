/*
 * Maps a cue number to its bundled raw sound resource with a single switch.
 */
package app.timer;

import com.lannevo.complextimer.R;

/**
 * The bundled sound of each cue: 1 pre-alarm, 2 the tick before work, 3 the tick before a pause,
 * 4 work start, 5 short work, 6 pause start, 7 short pause, 8 session end.
 */
public final class EventTypeHelper {
    public static int getDefaultSound(int event) {
        switch (event) {
            case 1:
                return R.raw.prealarm;
            case 2:
                return R.raw.preworktick;
            case 3:
                return R.raw.prepausetick;
            case 4:
                return R.raw.work;
            case 5:
                return R.raw.workshort;
            case 6:
                return R.raw.pause;
            case 7:
                return R.raw.pauseshort;
            // Any number outside 1 to 7, such as 0, a negative value or 8, gets the session-end
            // sound.
            default:
                return R.raw.end;
        }
    }
}
