/*
 * Runnable that sends a fixed service action string through the activity when run. Kind 0 requests
 * the ticker intent, and every other kind asks for a notification update.
 */
package app.timer;

import com.lannevo.complextimer.ActCountdown;

import kotlin.jvm.internal.Intrinsics;

public final class CountdownRunnable implements Runnable {
    public final ActCountdown activity;
    public final int kind;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");

                // Only the activity and kind are held, so the same instance sends the same action
                // each time it is posted.
                activity.sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_REQUEST_TICKER_INTENT");
                break;
            case 1:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_UPDATE_NOTIFICATION");
                break;
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_UPDATE_NOTIFICATION");
        }
    }

    public CountdownRunnable(ActCountdown activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }
}
