/*
 * Handles three kinds of two-argument events, the kind fixed at construction and the source cast
 * to the screen or view that owns it. Kind 0 starts a chosen session from ActSessions after
 * checking it can run, kind 1 reacts to an action on a list of sessions, and the other kind turns
 * touch events on a MaximizedCountdown into tap and swipe actions. Every branch returns Unit
 * except the touch branch, which returns true.
 */
package app.timer;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lannevo.complextimer.ActCountdown;
import com.lannevo.complextimer.ActSessions;
import com.lannevo.complextimer.R;
import com.lannevo.complextimer.customviews.MaximizedCountdown;

import java.util.List;

import app.ui.CountdownActionsListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import util.OrderUtil;

public final class ActionHandler implements Function2 {
    public final int kind;
    public final KeyEvent.Callback source;

    public ActionHandler(KeyEvent.Callback source, int kind) {
        super();
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke(Object o1, Object o2) {
        Unit result = Unit.INSTANCE;
        int kind = this.kind;
        switch (kind) {
            case 0: {
                Session session = (Session) o1;
                boolean startNow = (Boolean) o2;
                Intrinsics.checkNotNullParameter(session, "s");
                ActSessions sessions = (ActSessions) source;
                sessions.getClass();
                // The session is stored as current before validation, so it stays current even
                // when a warning is shown and nothing starts.
                AppState.currentSession = session;

                // Status ordinal 0 means the session may start; 1, 2 and 3 each show a warning
                // snackbar, and other values do nothing.
                int validation = OrderUtil.ordinal(AppState.resolveStatus());
                if (validation != 0) {
                    if (validation == 1) {
                        sessions.showSnackbar(sessions.getResources().getText(R.string.please_add_countdown));
                    } else if (validation == 2) {
                        sessions.showSnackbar(sessions.getResources().getText(R.string.warning_zero_length));
                    } else if (validation == 3) {
                        sessions.showSnackbar(sessions.getResources().getText(R.string.warning_empty_set));
                    }
                } else {
                    // Before the countdown screen is launched, the session is marked as no longer
                    // new and stamped with the start time in milliseconds.
                    session.isNew = false;
                    session.startTime = System.currentTimeMillis();
                    sessions.clearSessionPreferences();
                    Intent intent = new Intent(sessions, ActCountdown.class);
                    intent.putExtra("com.lannevo.complextimer.EXTRA_START_NOW", startNow);
                    sessions.startActivity(intent);
                    sessions.clearSearch();
                }
                return result;
            }
            case 1:
                ItemAction action = (ItemAction) o1;
                List list = (List) o2;
                Intrinsics.checkNotNullParameter(action, "action");
                Intrinsics.checkNotNullParameter(list, "list");
                // Ordinal 0 edits the first session in the list, so the list must hold at least
                // one entry; ordinals 1 and 2 clear the session preferences; others do nothing.
                int ordinal = action.ordinal();
                if (ordinal != 0) {
                    if (ordinal == 1 || ordinal == 2) {
                        ActSessions sessions2 = (ActSessions) source;
                        sessions2.clearSessionPreferences();
                        return result;
                    }
                    return result;
                }
                ActSessions sessions3 = (ActSessions) source;
                sessions3.editSession((Session) list.get(0));
                return result;
            default:
                View view = (View) o1;
                MotionEvent ev = (MotionEvent) o2;
                Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(ev, "ev");
                // A down event records the position and time, and an up event classifies
                // the gesture. Other actions are ignored.
                int actionMasked = ev.getActionMasked();
                if (actionMasked != MotionEvent.ACTION_DOWN) {
                    if (actionMasked == MotionEvent.ACTION_UP) {
                        float x = ev.getX();
                        MaximizedCountdown ac = (MaximizedCountdown) source;
                        float dx = x - ac.touchDownX;
                        // A tap is an up event within 180 ms of the down and less than 200 pixels
                        // sideways, giving action 2. Otherwise a move over 200 pixels is a swipe:
                        // from x 100 to x 350 gives dx 250, a right swipe and action 3, while a
                        // negative dx gives action 1. A slow short move or a move of exactly 200
                        // triggers nothing.
                        if (SystemClock.elapsedRealtime() - ac.touchDownTime < 180 && Math.abs(dx) < 200.0f) {
                            CountdownActionsListener listener = ac.getMaximizedActionsListener();
                            if (listener != null) listener.performAction(2);
                        } else if (Math.abs(dx) > 200.0f) {
                            if (dx > 0.0f) {
                                CountdownActionsListener listener2 = ac.getMaximizedActionsListener();
                                if (listener2 != null) listener2.performAction(3);
                            } else {
                                CountdownActionsListener listener3 = ac.getMaximizedActionsListener();
                                if (listener3 != null) listener3.performAction(1);
                            }
                        }
                    }
                } else {
                    MaximizedCountdown ac = (MaximizedCountdown) source;
                    ac.touchDownX = ev.getX();
                    ac.touchDownTime = SystemClock.elapsedRealtime();
                }
                // Returning true consumes every event, including the ones this branch ignores.
                return true;
        }
    }

}
