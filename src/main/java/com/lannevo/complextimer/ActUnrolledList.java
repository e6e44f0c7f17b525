/*
 * Shows the running session's steps as a vertical list. onCreate reads the shared session's steps
 * and writes the seconds-left extra into the current step. It then gives the adapter the selected
 * position and the shortest and longest step lengths. Both the adapter's item listener and a
 * layout-change listener holding a CenterSmoothScroller are built around this activity, and goBack
 * and finishList both close it.
 */
package com.lannevo.complextimer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import app.timer.LambdaGroup;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.timer.CenterSmoothScroller;
import app.timer.CountdownProgress;
import app.timer.LayoutChangeListener;
import app.timer.UnrolledListAdapter;
import app.timer.UnrolledListClickListener;

/**
 * Every step of the running session, each as wide as its length, the current one framed and
 * centred. Tapping a step makes the timer jump there.
 */
public final class ActUnrolledList extends AppCompatActivity {
    /**
     * Index into the session's steps of the step that was current when the list opened, taken from
     * the intent with 0 as the default.
     */
    public int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no session there is nothing to list, so the activity closes before setContentView,
        // and return keeps the rest of onCreate away from the null session.
        if (ActCountdown.currentSession == null) {
            finish();
            return;
        }
        setContentView(R.layout.actunrolledlist);
        Toolbar toolbar = findViewById(R.id.unrolledListToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new UnrolledListClickListener(this, 1));
        findViewById(R.id.unrolledListBtBack).setOnClickListener(new UnrolledListClickListener(this, 0));

        ArrayList<CountdownProgress> steps = ActCountdown.currentSession.steps;
        // The extra must be a valid index into steps: the get on the next line throws for any
        // other value, including 0 on an empty list.
        currentIndex = getIntent().getIntExtra("com.lannevo.complextimer.EXTRA_CURRENT_INDEX", 0);
        // The current step shows the seconds it has left.
        steps.get(currentIndex).secondsLeft = getIntent().getIntExtra("com.lannevo.complextimer.EXTRA_SECONDS_LEFT", 0);
        UnrolledListAdapter adapter = new UnrolledListAdapter(steps);
        adapter.selectedPosition = currentIndex;
        // The search starts at the extremes so that the first step sets both bounds; for steps of
        // 3, 5, 4, 5 and 4 seconds, minProgress ends at 3 and maxProgress at 5.
        adapter.minProgress = Integer.MAX_VALUE;
        adapter.maxProgress = 0;
        for (CountdownProgress step : steps) {
            adapter.minProgress = Math.min(adapter.minProgress, step.totalSeconds);
            adapter.maxProgress = Math.max(adapter.maxProgress, step.totalSeconds);
        }
        adapter.itemListener = new LambdaGroup(1, this);

        RecyclerView list = findViewById(R.id.unrolledListRv);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Layout changes of the list go to a listener built on this activity together with the
        // scroller, and they come after the adapter is set.
        list.addOnLayoutChangeListener(new LayoutChangeListener(this, new CenterSmoothScroller(this)));
    }

    public final void goBack() {
        finish();
    }

    public final void finishList() {
        finish();
    }
}
