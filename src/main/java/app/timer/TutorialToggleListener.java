/*
 * Stores a tutorial's show flag in the app's private shared preferences when its check box
 * changes, kind 0 writing one key and any other kind a second key.
 */
package app.timer;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.lannevo.complextimer.ActCountdown;

import kotlin.jvm.internal.Intrinsics;

public final class TutorialToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final ActCountdown countdown;

    public TutorialToggleListener(ActCountdown countdown, int kind) {
        this.kind = kind;
        this.countdown = countdown;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(countdown, "this$0");
                // Both branches open the same preference file, so the two keys sit side by side.
                SharedPreferences settings = countdown.getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                String string = "com.lannevo.complextimer.SHARED_COUNTDOWN_TUTORIAL_V131_SHOW";
                // The flag is the inverse of the box, so checking it saves false; apply writes in
                // the background without blocking the UI thread.
                editor.putBoolean(string, !isChecked);
                editor.apply();
                return;
            default:
                Intrinsics.checkNotNullParameter(countdown, "this$0");
                SharedPreferences settings2 = countdown.getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = settings2.edit();
                String string2 = "com.lannevo.complextimer.SHARED_COUNTDOWN_TUTORIAL_MAX_SHOW";
                // Same inversion as above, saved under the second key.
                editor2.putBoolean(string2, !isChecked);
                editor2.apply();
        }
    }
}
