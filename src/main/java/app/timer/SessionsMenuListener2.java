package app.timer;

import androidx.appcompat.widget.g3;

import com.lannevo.complextimer.ActSessions;

/**
 * Keeps the activity it was created for and overrides nothing from g3.
 */
public final class SessionsMenuListener2 implements g3 {
    public final ActSessions activity;

    public SessionsMenuListener2(ActSessions actSessions) {
        this.activity = actSessions;
    }
}
