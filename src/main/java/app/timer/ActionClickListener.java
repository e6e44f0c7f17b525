/*
 * Handles a click with one of three actions, chosen by type. Type 0 switches a bottom sheet
 * between expanded and collapsed. Type 1 builds a session holding one countdown, adds it to the
 * shared AppState.sessions list, sorts that list and opens the new session for editing. Type 2
 * deletes every file in the alarms folder whose name no sound setting uses, then refreshes the
 * settings screen and reports how many files went.
 */
package app.timer;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.lannevo.complextimer.ActSessions;
import com.lannevo.complextimer.ActSettings;
import com.lannevo.complextimer.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.util.HashSet;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs one of several click actions chosen by type. The target must have the type that case casts
 * it to: 0 a BottomSheetBehavior, 1 ActSessions, 2 ActSettings.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ActionClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0:
                ((BottomSheetBehavior) this.target).setState(((BottomSheetBehavior) this.target).getState() != BottomSheetBehavior.STATE_EXPANDED ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
                return;
            case 1:
                Intrinsics.checkNotNullParameter((ActSessions) target, "this$0");
                // The name and description are empty, and the root group gets a single countdown
                // at its end.
                Session session = new Session("", "");
                Countdown countdown = new Countdown();
                session.root.addSegmentAtEnd(countdown);
                AppState.sessions.add(session);
                // Sorting uses the sessions' natural order, so the new session can land anywhere
                // in the list. Its index is therefore looked up only after the sort, for the
                // insert notification.
                CollectionsKt.sort(AppState.sessions);
                SessionsAdapter sessionsAdapter = ((ActSessions) target).sessionsAdapter;
                if (sessionsAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sessionsAdapter");
                    throw null;
                }
                int indexOf = AppState.sessions.indexOf(session);
                sessionsAdapter.notifyItemInserted(indexOf);
                ((ActSessions) target).editSession(session);
                return;
            case 2:
                Intrinsics.checkNotNullParameter((ActSettings) target, "this$0");
                // listFiles returns null when the folder is missing or cannot be read. In that
                // case nothing is deleted and no snackbar appears.
                File[] listFiles = ((ActSettings) target).getAlarmsDir().listFiles();
                if (listFiles != null) {
                    int totalRemoved = 0;
                    // These are the file names of the eight sound settings currently chosen, and
                    // those files are kept.
                    HashSet hashSet = new HashSet();
                    hashSet.add(AppState.preAlarmSound);
                    hashSet.add(AppState.prePauseSound);
                    hashSet.add(AppState.pauseSound);
                    hashSet.add(AppState.pauseShortSound);
                    hashSet.add(AppState.preWorkSound);
                    hashSet.add(AppState.workSound);
                    hashSet.add(AppState.workShortSound);
                    hashSet.add(AppState.endSound);
                    for (File file : listFiles) {
                        // delete runs only for names outside the set, and only deletions that
                        // succeed are counted. Example: five files, two of them in use and one
                        // delete failing, gives totalRemoved 2.
                        if (!hashSet.contains(file.getName()) && file.delete()) {
                            totalRemoved++;
                        }
                    }
                    ((ActSettings) target).loadSoundNames();
                    ArrayAdapter arrayAdapter = ((ActSettings) target).dataAdapter;
                    if (arrayAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dataAdapter");
                        throw null;
                    }
                    // After the adapter is notified, the spinner listeners are cleared, the
                    // settings are applied again and the listeners are set back. In that order,
                    // selection changes made while applying settings do not reach the listeners.
                    arrayAdapter.notifyDataSetChanged();
                    ((ActSettings) target).clearSpinnerListeners();
                    ((ActSettings) target).applySettingsToViews(true);
                    ((ActSettings) target).setSpinnerListeners();
                    // The count fills the placeholder of the sounds_removed string.
                    String string = ((ActSettings) target).getString(R.string.sounds_removed, Integer.valueOf(totalRemoved));
                    Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.sounds_removed, totalRemoved)");
                    ((ActSettings) target).showSnackbar(string);
                    return;
                }
                return;
        }
    }
}
