/*
 * Imports sessions from a file handed to the app and then closes. It first reloads
 * AppState.sessions from the JSON stored in shared preferences. It then reads sessions from the
 * intent's URI, marks each one as new, appends them, re-sorts the list by AppState.sessionsOrder,
 * saves and posts an EditEvent. The activity always finishes, and when the session list was null
 * or empty on arrival it also starts ActSessions.
 */
package com.lannevo.complextimer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import app.timer.SessionsHelper;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.timer.SessionsOrderMapping;
import app.timer.AppState;
import app.timer.EditEvent;
import app.timer.EventBuses;
import app.timer.Session;
import app.timer.SessionsOrder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import util.OrderUtil;

import kotlin.jvm.internal.Intrinsics;

import app.timer.StartTimeComparator;

public final class ActSessionImport extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // wasEmpty is judged before the stored sessions are reloaded, so it reflects the in-memory
        // list the app held when the import arrived.
        boolean wasEmpty = false;
        List list = AppState.sessions;
        if (list == null || list.size() == 0) {
            wasEmpty = true;
        }
        SharedPreferences prefs = getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", MODE_PRIVATE);
        String defaultJson = "{}";
        String jsonSessions = prefs.getString("com.lannevo.complextimer.SHARED_SESSIONS", defaultJson);

        // The in-memory list is replaced only after readSessions returns; if parsing throws, the
        // exception is printed and AppState.sessions keeps its previous contents. With no stored
        // value, "{}" is what gets parsed.
        try {
            byte[] bytes = jsonSessions.getBytes(StandardCharsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ArrayList<Session> sessions = SessionsHelper.readSessions(bais);
            AppState.sessions.clear();
            AppState.sessions.addAll(sessions);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri uri = getIntent().getData();
        if (uri == null) {
            // A sent file comes as a stream rather than as the intent's data.
            uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        }
        if (uri != null) {
            try {
                InputStream inputStream = getContentResolver().openInputStream(uri);
                if (inputStream != null) {
                    ArrayList<Session> sessions2 = SessionsHelper.readSessions(inputStream);
                    // Only the imported sessions are flagged as new; the sessions already in the
                    // list keep their flag unchanged.
                    Iterator it = sessions2.iterator();
                    while (it.hasNext()) {
                        ((Session) it.next()).isNew = true;
                    }
                    AppState.sessions.addAll(sessions2);
                    SessionsOrder order = AppState.sessionsOrder;
                    // ordinalMap turns the order's ordinal into a case number. Case 1 uses the
                    // sessions' natural ordering, and every other value sorts with
                    // StartTimeComparator, which is skipped for a list of zero or one sessions.
                    switch (SessionsOrderMapping.ordinalMap[order.ordinal()]) {
                        case 1:
                            CollectionsKt.sort(AppState.sessions);
                            break;
                        default:
                            List sessions = AppState.sessions;
                            if (sessions.size() > 1) {
                                CollectionsKt.sortWith(sessions, new StartTimeComparator());
                            }
                            break;
                    }
                    SharedPreferences prefs2 = getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", MODE_PRIVATE);
                    Intrinsics.checkNotNullExpressionValue(prefs2, "getSharedPreferences(Con\u2026ARED_PREFS, MODE_PRIVATE)");
                    SessionsHelper.saveSessions(prefs2);
                    EventBuses.lifecycleBus.post(new EditEvent());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(this, R.string.no_sessions_imported, Toast.LENGTH_LONG).show();
            }
        }
        finish();
        if (wasEmpty) {
            Log.d("ActSessionImport", "restarting app");
            Intent intent = new Intent(this, ActSessions.class);
            startActivity(intent);
        }
    }
}
