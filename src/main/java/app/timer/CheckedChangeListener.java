/*
 * Turns a checkbox change into a stored preference. Kind 0 writes the box's state, inverted, to
 * the sessions-tutorial flag, and other kinds do nothing.
 */
package app.timer;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.lannevo.complextimer.ActSessions;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 stores the sessions tutorial preference.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final KeyEvent.Callback callback;

    public CheckedChangeListener(KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.callback = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int i = this.kind;
        switch (i) {
            case 0:
                // Kind 0 must be built with an ActSessions as its callback, or this cast fails.
                ActSessions sessions = (ActSessions) callback;
                Intrinsics.checkNotNullParameter(sessions, "this$0");
                SharedPreferences.Editor edit = sessions.getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                // The value is stored inverted: checking the box saves false and unchecking it
                // saves true. apply writes in the background.
                edit.putBoolean("com.lannevo.complextimer.SHARED_SESSIONS_TUTORIAL_SHOW", !isChecked);
                edit.apply();
                return;
        }
    }
}
