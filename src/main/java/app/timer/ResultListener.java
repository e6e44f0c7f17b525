/*
 * Passes the result of a launched activity to ActSessions. Kind 0 hands the returned intent to
 * handleFileResult with 2, and any other kind hands it over with 1. Both kinds ignore results that
 * have no data or no OK code.
 */
package app.timer;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.lannevo.complextimer.ActSessions;

import kotlin.jvm.internal.Intrinsics;

public final class ResultListener implements ActivityResultCallback {
    public final int kind;
    public final ActSessions sessions;

    public ResultListener(ActSessions sessions, int i) {
        this.kind = i;
        this.sessions = sessions;
    }

    @Override
    public final void onActivityResult(Object obj) {
        int i = this.kind;
        switch (i) {
            case 0:
                ActivityResult result = (ActivityResult) obj;
                Intrinsics.checkNotNullParameter(sessions, "this$0");
                Intrinsics.checkNotNullParameter(result, "result");
                Intent intent = result.getData();
                // Proceeds only when the data is non-null and the result code equals -1, the value of
                // Activity.RESULT_OK. Anything else is ignored.
                if (intent != null && result.getResultCode() == Activity.RESULT_OK) {
                    // This second argument is the only difference between the two kinds.
                    sessions.handleFileResult(intent, 2);
                    return;
                }
                return;
            default:
                // Same checks as kind 0, so a result that is not OK is dropped without calling the
                // activity.
                ActivityResult result2 = (ActivityResult) obj;
                Intrinsics.checkNotNullParameter(sessions, "this$0");
                Intrinsics.checkNotNullParameter(result2, "result");
                Intent intent2 = result2.getData();
                if (intent2 != null && result2.getResultCode() == Activity.RESULT_OK) {
                    sessions.handleFileResult(intent2, 1);
                    return;
                }
                return;
        }
    }
}
