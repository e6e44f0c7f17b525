/*
 * Dialog listener for the countdown screen whose every choice stops the chrono service first; kind
 * 0 and the default then close the screen, while kind 1 opens the session editor instead.
 */
package app.timer;

import android.content.DialogInterface;
import android.content.Intent;

import com.lannevo.complextimer.ActCountdown;
import com.lannevo.complextimer.ActSessionEdition;

import kotlin.jvm.internal.Intrinsics;

public final class CountdownDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ActCountdown activity;

    public CountdownDialogListener(ActCountdown activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Stopping comes first in every branch, before the screen finishes or the editor
                // opens.
                activity.stopChronoService();
                activity.finish();
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.stopChronoService();
                Intent intent = new Intent(activity, ActSessionEdition.class);
                // The countdown activity is not finished here, so it stays below the editor on the
                // back stack.
                activity.startActivity(intent);
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.stopChronoService();
                activity.finish();
            }
        }
    }
}
