/*
 * Cancels the clicked dialog whatever button was pressed; the which argument is ignored.
 */
package app.timer;

import android.content.DialogInterface;

import com.lannevo.complextimer.ActCountdown;
import com.lannevo.complextimer.ActUnrolledList;

import kotlin.jvm.internal.Intrinsics;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public final int kind;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // All four branches are identical, so kind has no effect and any int value gives the same
        // cancel.
        switch (kind) {
            case 0:
                // A null dialog fails the Kotlin parameter check and throws before cancel is
                // reached.
                Intrinsics.checkNotNullParameter(dialog, "dialog");
                dialog.cancel();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(dialog, "dialog");
                dialog.cancel();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(dialog, "dialog");
                dialog.cancel();
                return;
            default:
                Intrinsics.checkNotNullParameter(dialog, "dialog");
                dialog.cancel();
        }
    }

    public CancelDialogListener(int kind) {
        this.kind = kind;
    }
}
