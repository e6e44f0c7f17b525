/*
 * Handles a button press in a sessions dialog, choosing what to do by the action code fixed at
 * construction. Codes 0 and 2 request write or read storage permission. Code 1 opens
 * AppState.currentSession for editing. Code 3 and every other value restore sessions from the
 * activity's pending input stream, differing only in the flag passed to
 * SessionsHelper.restoreSessions. The which argument is ignored, so the listener's own code alone
 * picks the branch.
 */
package app.timer;

import kotlin.jvm.internal.Intrinsics;
import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.lannevo.complextimer.ActSessions;
import com.lannevo.complextimer.R;

import java.io.InputStream;

public final class SessionsDialogClickListener implements DialogInterface.OnClickListener {
    public final ActSessions sessions;
    public final int action;

    public SessionsDialogClickListener(ActSessions actSessions, int action) {
        this.action = action;
        this.sessions = actSessions;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            case 0:
                Intrinsics.checkNotNullParameter(sessions, "this$0");
                // Request code 1 is returned to the activity's permission result callback, which
                // lets it tell this write request from the read request that uses code 0.
                ActivityCompat.requestPermissions(sessions, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(sessions, "this$0");
                // This edits AppState.currentSession, not a value held by this listener.
                sessions.editSession(AppState.currentSession);
                return;
            case 2:
                Intrinsics.checkNotNullParameter(sessions, "this$0");
                ActivityCompat.requestPermissions(sessions, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                return;
            case 3:
                Intrinsics.checkNotNullParameter(sessions, "this$0");
                Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                InputStream inputStream = sessions.pendingRestoreStream;
                // The restore runs only when the activity holds a pending stream. true is passed
                // to restoreSessions.
                Integer restoredCount = inputStream != null ? Integer.valueOf(SessionsHelper.restoreSessions(inputStream, true)) : null;
                SessionsAdapter sessionsAdapter = sessions.sessionsAdapter;
                // The adapter is only checked here. If it is unset,
                // UninitializedPropertyAccessException is thrown after the restore has already
                // run.
                if (sessionsAdapter != null) {
                    // The list is refreshed and session preferences cleared before the snackbar,
                    // so the message appears over the updated list.
                    sessions.refreshSessions();
                    sessions.clearSessionPreferences();
                    CharSequence text = sessions.getResources().getText(R.string.sessions_restored);
                    // The count is put in front of the restored text, so 3 restored sessions show
                    // as 3 followed by that string.
                    sessions.showSnackbar("" + restoredCount + text);
                    dialogInterface.cancel();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("sessionsAdapter");
                throw null;
            default:
                Intrinsics.checkNotNullParameter(sessions, "this$0");
                Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                InputStream inputStream2 = sessions.pendingRestoreStream;
                // This is the same flow as code 3, except that false is passed to restoreSessions.
                Integer addedCount = inputStream2 != null ? Integer.valueOf(SessionsHelper.restoreSessions(inputStream2, false)) : null;
                SessionsAdapter sessionsAdapter2 = sessions.sessionsAdapter;
                if (sessionsAdapter2 != null) {
                    sessions.refreshSessions();
                    sessions.clearSessionPreferences();
                    CharSequence text2 = sessions.getResources().getText(R.string.sessions_restored);
                    sessions.showSnackbar("" + addedCount + text2);
                    dialogInterface.cancel();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("sessionsAdapter");
                throw null;
        }
    }
}
