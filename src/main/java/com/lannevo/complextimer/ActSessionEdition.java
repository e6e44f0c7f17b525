/*
 * Edits one session's name, description and segment list, and decides when the screen may close.
 * onCreate copies AppState.currentSession into the static field, fills the two text fields and
 * binds a SegmentsAdapter to the recycler view. Menu actions append countdowns or groups to
 * session.root, rebuild the flat segment list and tell the adapter which rows appeared. onPause
 * copies the text fields back and saves through SessionsHelper, and onResume redraws the list and
 * recomputes the total. exitEditor closes at once when the screen was opened from the sessions
 * list, and otherwise only when AppState.resolveStatus() allows it.
 */
package com.lannevo.complextimer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import app.timer.SessionsHelper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import app.timer.ScreenBackCallback;
import app.timer.LambdaGroup;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.timer.CountdownProgress;
import app.timer.Countdown;
import app.timer.AppState;
import app.timer.EventBuses;
import app.timer.EditEvent;
import app.timer.SegmentGroup;
import app.timer.SegmentsAdapter;
import app.timer.Session;
import app.timer.SpacingDecoration;

import com.google.android.material.snackbar.Snackbar;

import util.OrderUtil;

import kotlin.jvm.internal.Intrinsics;

/**
 * Edits the session taken from AppState.currentSession. currentSession is static, so every
 * instance shares it.
 */
public final class ActSessionEdition extends AppCompatActivity {
    public static Session currentSession;
    public EditText descriptionEditText;
    public EditText nameEditText;
    public SegmentsAdapter segmentsAdapter;
    public boolean calledFromSessions;

    /**
     * Both closing paths post an EditEvent on lifecycleBus before finish(). Opened from anywhere
     * else, closing depends on the ordinal of AppState.resolveStatus(): 0 closes, 1 to 3 keep the
     * editor open and show the matching warning in a snackbar, and any other ordinal does nothing
     * at all.
     */
    public final void exitEditor() {
        if (calledFromSessions) {
            EventBuses.lifecycleBus.post(new EditEvent());
            finish();
        } else {
            switch (OrderUtil.ordinal(AppState.resolveStatus())) {
                case 0:
                    EventBuses.lifecycleBus.post(new EditEvent());
                    finish();
                    break;
                case 1:
                    CharSequence text = getResources().getText(R.string.please_add_countdown);
                    Intrinsics.checkNotNullExpressionValue(text, "resources.getText(R.string.please_add_countdown)");
                    showMessage(text);
                    break;
                case 2:
                    CharSequence text2 = getResources().getText(R.string.warning_zero_length);
                    Intrinsics.checkNotNullExpressionValue(text2, "resources.getText(R.string.warning_zero_length)");
                    showMessage(text2);
                    break;
                case 3:
                    CharSequence text3 = getResources().getText(R.string.warning_empty_set);
                    Intrinsics.checkNotNullExpressionValue(text3, "resources.getText(R.string.warning_empty_set)");
                    showMessage(text3);
                    break;
            }
        }
    }

    /**
     * Anchors a long snackbar on the screen's root view and centers its text by reaching into the
     * snackbar's own snackbar_text view before showing it.
     */
    public final void showMessage(CharSequence message) {
        Snackbar sn = Snackbar.make(findViewById(R.id.act_session_edition), message, Snackbar.LENGTH_LONG);
        View view = sn.getView();
        Intrinsics.checkNotNullExpressionValue(view, "sn.view");
        TextView tv = view.findViewById(R.id.snackbar_text);
        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        sn.show();
    }

    /**
     * session.recalculateSteps() runs before the loop, and the total is the plain sum of every
     * step's countdown seconds; steps of 30, 45 and 90 give 165, which is passed to
     * AppState.formatTime with false and shown through the total_duration string.
     */
    public final void updateTotalDuration() {
        Session session = currentSession;
        Intrinsics.checkNotNull(session);
        session.recalculateSteps();

        int totalSeconds = 0;
        for (CountdownProgress step : session.steps) {
            totalSeconds += step.countdown.seconds;
        }
        TextView tvTotalDuration = findViewById(R.id.act_session_edition_tv_totalDuration);
        tvTotalDuration.setText(getString(R.string.total_duration, AppState.formatTime(totalSeconds, false)));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When AppState has no session, the activity finishes and opens ActSessions instead,
        // returning before setContentView so none of the view lookups below run.
        currentSession = AppState.currentSession;
        if (currentSession == null) {
            Log.w("ActSessionEdition", "onCreate. currentSession is null. Closing Activity.");
            finish();
            Intent intent = new Intent(this, ActSessions.class);
            startActivity(intent);
            return;
        }
        // A missing extra defaults to false, which makes exitEditor check AppState.resolveStatus()
        // before letting the screen close.
        this.calledFromSessions = getIntent().getBooleanExtra("com.lannevo.complextimer.EXTRA_CALLED_FROM_SESSIONS", false);
        setContentView(R.layout.actsessionedition);
        Toolbar toolbar = findViewById(R.id.act_session_edition_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            ActionBar supportActionBar = getSupportActionBar();
            Intrinsics.checkNotNull(supportActionBar);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        View findViewById = findViewById(R.id.act_session_edition_et_name);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.act_session_edition_et_name)");
        this.nameEditText = (EditText) findViewById;
        Session session = currentSession;
        Intrinsics.checkNotNull(session);
        this.nameEditText.setText(session.name);

        View findViewById2 = findViewById(R.id.act_session_edition_et_description);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.act_se\u2026n_edition_et_description)");
        this.descriptionEditText = (EditText) findViewById2;
        this.descriptionEditText.setText(session.description);
        // The adapter gets the same Session instance that the menu actions modify, so those
        // handlers only announce inserted rows after changing the session. Its two listeners are
        // LambdaGroup instances built with 0 and 1 and this activity.
        SegmentsAdapter segmentsAdapter = new SegmentsAdapter(this, session);
        this.segmentsAdapter = segmentsAdapter;
        segmentsAdapter.itemListener = new LambdaGroup(0, this);
        segmentsAdapter.changeListener = new LambdaGroup(1, this);
        RecyclerView rv = findViewById(R.id.act_session_edition_rv_segments);
        // Without a recycler view in the layout, the adapter still exists for the menu handlers
        // and onResume but is attached to nothing.
        if (rv != null) {
            SegmentsAdapter segmentsAdapter2 = this.segmentsAdapter;
            if (segmentsAdapter2 != null) {
                rv.setAdapter(segmentsAdapter2);
                rv.setLayoutManager(new LinearLayoutManager(this));
                rv.addItemDecoration(new SpacingDecoration(5));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("segmentsAdapter");
                throw null;
            }
        }
        // Registered with this activity as lifecycle owner, so the dispatcher uses the callback
        // only while the activity is started and drops it when the activity is destroyed.
        ScreenBackCallback backCallback = new ScreenBackCallback(this, 2);
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        getMenuInflater().inflate(R.menu.actsessionedition_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        int id = item.getItemId();
        // The toolbar's up arrow, enabled in onCreate, goes through the same exit checks as
        // exitEditor's other callers.
        if (id == android.R.id.home) {
            exitEditor();
            return true;
        }
        // A new group always starts with one Countdown inside it. After rebuildSegments the
        // group's position in allSegments is looked up, and the range of 2 sent to the adapter
        // covers the group row and its countdown row: a group found at index 4 announces rows 4
        // and 5. An index of -1 means the rebuilt list does not contain the group, so
        // cant_add_more_sets is shown and the method ends by returning false.
        if (id == R.id.session_edition_menu_add_set_group) {
            Session session = currentSession;
            Intrinsics.checkNotNull(session);
            SegmentGroup group = new SegmentGroup();
            Countdown firstCountdown = new Countdown();
            group.addSegmentAtEnd(firstCountdown);
            session.root.addSegmentAtEnd(group);

            session.rebuildSegments();

            int newIndex = session.allSegments.indexOf(group);
            if (newIndex != -1) {
                SegmentsAdapter adapter = this.segmentsAdapter;
                if (adapter != null) {
                    adapter.notifyItemRangeInserted(newIndex, 2);
                    updateTotalDuration();
                    return true;
                }
                Intrinsics.throwUninitializedPropertyAccessException("segmentsAdapter");
                throw null;
            }
            CharSequence text = getResources().getText(R.string.cant_add_more_sets);
            Intrinsics.checkNotNullExpressionValue(text, "resources.getText(R.string.cant_add_more_sets)");
            showMessage(text);
        }
        // The same flow for a single countdown appended to the root: one row is inserted at its
        // rebuilt index, so index 2 announces only row 2. An index of -1 shows
        // cant_add_more_countdowns and returns false.
        if (id == R.id.session_edition_menu_add_countdown) {
            Session session = currentSession;
            Intrinsics.checkNotNull(session);
            Countdown countdown = new Countdown();
            session.root.addSegmentAtEnd(countdown);

            session.rebuildSegments();

            int newIndex = session.allSegments.indexOf(countdown);
            if (newIndex != -1) {
                SegmentsAdapter adapter = this.segmentsAdapter;
                if (adapter != null) {
                    adapter.notifyItemRangeInserted(newIndex, 1);
                    updateTotalDuration();
                    return true;
                }
                Intrinsics.throwUninitializedPropertyAccessException("segmentsAdapter");
                throw null;
            } else {
                CharSequence text = getResources().getText(R.string.cant_add_more_countdowns);
                Intrinsics.checkNotNullExpressionValue(text, "resources.getText(R.stri\u2026cant_add_more_countdowns)");
                showMessage(text);
                return false;
            }
        }
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Name and description are copied back into the session on every pause, so leaving by any
        // route keeps the edits. The preferences are passed to SessionsHelper.saveSessions only after both are copied.
        Session session = currentSession;
        Intrinsics.checkNotNull(session);
        // A null field throws Kotlin's UninitializedPropertyAccessException naming etName or
        // etDescription. The name is assigned to the session before the description field is
        // checked.
        EditText nameText = this.nameEditText;
        if (nameText != null) {
            String newName = nameText.getText().toString();
            Intrinsics.checkNotNullParameter(newName, "<set-?>");
            session.name = newName;

            EditText descriptionText = this.descriptionEditText;
            if (descriptionText != null) {
                String newDescription = descriptionText.getText().toString();
                Intrinsics.checkNotNullParameter(newDescription, "<set-?>");
                session.description = newDescription;

                // ActSessionImport reads its stored sessions from this same preference file.
                SharedPreferences prefs = getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", MODE_PRIVATE);
                Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(Con\u2026FS, Context.MODE_PRIVATE)");
                SessionsHelper.saveSessions(prefs);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("etDescription");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("etName");
            throw null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Redraws every row and recomputes the total each time the screen returns to the
        // foreground. This also runs right after onCreate, which is where the total label is first
        // filled.
        SegmentsAdapter adapter = this.segmentsAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateTotalDuration();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("segmentsAdapter");
        throw null;
    }
}
