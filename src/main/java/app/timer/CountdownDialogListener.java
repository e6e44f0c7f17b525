package app.timer;

import android.content.DialogInterface;
import android.content.Intent;

import com.lannevo.complextimer.ActCountdown;
import com.lannevo.complextimer.ActSessionEdition;

import kotlin.jvm.internal.Intrinsics;

/**
 * Every kind stops the chrono service first. Kind 1 then opens ActSessionEdition, and all other
 * kinds finish this activity.
 */
public final class CountdownDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ActCountdown countdown;

    public CountdownDialogListener(ActCountdown countdown, int kind) {
        this.kind = kind;
        this.countdown = countdown;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        ActCountdown countdown = this.countdown;
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(countdown, "this$0");
                // The service is stopped before the activity finishes or navigates away.
                countdown.stopChronoService();
                countdown.finish();
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(countdown, "this$0");
                countdown.stopChronoService();
                Intent intent = new Intent(countdown, ActSessionEdition.class);
                // This activity is not finished here, so it stays on the back stack below the
                // editor.
                countdown.startActivity(intent);
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(countdown, "this$0");
                countdown.stopChronoService();
                countdown.finish();
            }
        }
    }
}
