/*
 * Loads the countdown from AppState, fills each control from its fields and gives every control a
 * listener built with this activity and a number that differs per control. Length changes come
 * back through updateDuration. It resets both bars' ranges from the length, recomputes the spread
 * from the saved fraction, and refreshes the two labels and the no-pre-alarm box. Edits go
 * straight into the shared Countdown object, and onPause writes all sessions to the app's shared
 * preferences.
 */
package com.lannevo.complextimer;

import android.content.Intent;
import android.os.Bundle;
import app.timer.SessionsHelper;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;


import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.timer.AppState;
import app.timer.CheckedChangeHandler;
import app.timer.ColorDialogListener;
import app.timer.Countdown;
import app.timer.CountdownClickListener;
import app.timer.CountdownSeekListener;
import app.timer.EditionCheckListener;
import app.timer.EditionRadioListener;
import app.timer.DurationPickerListener;
import app.timer.RepeatTouchListener;
import app.timer.RepetitionAdapter;
import app.timer.TwoDigitFormatter;
import binding.CountdownBinding;

/**
 * Edits the countdown selected in the session editor (AppState.selectedSegment): its length,
 * work or pause, colour, pre-alarm, random spread, pause after it, and which repetitions it skips.
 */
public final class ActCountdownEdition extends AppCompatActivity implements ColorDialogListener {
    /**
     * onCreate sets this static field from the selected segment. It keeps that countdown after
     * this activity closes, until the next onCreate replaces it.
     */
    public static Countdown countdown;
    public CountdownBinding binding;
    public RepetitionAdapter repsAdapter;
    // Where the random spread stands between none and its largest value, kept when the length
    // changes.
    public double fraction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instanceof is also false for null, so a missing selection is caught here too. The early
        // return skips setContentView, so binding stays null while the activity finishes.
        if (!(AppState.selectedSegment instanceof Countdown)) {
            reportNullProperty("onCreate()", "selectedSegment");
            return;
        }
        countdown = (Countdown) AppState.selectedSegment;
        setContentView(R.layout.actcountdownedition);
        // The first child of the content frame is the root view that setContentView just inflated.
        binding = CountdownBinding.bind(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        setSupportActionBar((Toolbar) findViewById(R.id.cEditionToolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        binding.minutesPicker.setMinValue(0);
        binding.minutesPicker.setMaxValue(99);
        binding.minutesPicker.setFormatter(new TwoDigitFormatter());
        // The stored length is split into whole minutes and leftover seconds. For example, 125 s
        // shows as 02:05. The pickers reach at most 99:59.
        binding.minutesPicker.setValue(countdown.seconds / 60);
        binding.minutesPicker.setOnValueChangedListener(new DurationPickerListener(this, 0));
        binding.secondsPicker.setMinValue(0);
        binding.secondsPicker.setMaxValue(59);
        binding.secondsPicker.setFormatter(new TwoDigitFormatter());
        binding.secondsPicker.setValue(countdown.seconds % 60);
        binding.secondsPicker.setOnValueChangedListener(new DurationPickerListener(this, 1));

        RadioGroup type = findViewById(R.id.cEditionRgType);
        type.check(countdown.isWork ? R.id.cEditionRbWork : R.id.cEditionRbPause);
        type.setOnCheckedChangeListener(new EditionRadioListener());

        binding.colorView.setBackgroundColor(countdown.color);
        findViewById(R.id.cEditionBtColor).setOnClickListener(new CountdownClickListener(this, 0));

        findViewById(R.id.cEditionBtSpreadMinus).setOnTouchListener(new RepeatTouchListener(new CountdownClickListener(this, 1)));
        findViewById(R.id.cEditionBtSpreadPlus).setOnTouchListener(new RepeatTouchListener(new CountdownClickListener(this, 2)));
        binding.spreadBar.setOnSeekBarChangeListener(new CountdownSeekListener(this, 1));
        // The spread is stored as a share of its largest value, seconds - 1. For example, 61 s
        // with a spread of 30 gives 0.5. Lengths of 0 or 1 s have no room for a spread, so they
        // take 0 and avoid dividing by zero.
        fraction = countdown.seconds > 1 ? countdown.randomSpread / (double) (countdown.seconds - 1) : 0.0;

        findViewById(R.id.cEditionBtPreAlarmPlus).setOnTouchListener(new RepeatTouchListener(new CountdownClickListener(this, 3)));
        findViewById(R.id.cEditionBtPreAlarmMinus).setOnTouchListener(new RepeatTouchListener(new CountdownClickListener(this, 4)));
        binding.preAlarmBar.setOnSeekBarChangeListener(new CountdownSeekListener(this, 0));
        CheckBox noPreAlarm = findViewById(R.id.cEditionCbNoPreAlarm);
        // The flag is recomputed from the stored pre-alarm before the box is set. The cutoff of 3
        // or less matches the cutoff updateLabel uses for "no pre-alarm".
        countdown.noExtraSeconds = countdown.preAlarmSeconds <= 3;
        noPreAlarm.setChecked(countdown.noExtraSeconds);
        noPreAlarm.setOnCheckedChangeListener(new CheckedChangeHandler(this, 1));

        SwitchCompat pauseAfter = findViewById(R.id.cEditionSwPauseAfter);
        pauseAfter.setChecked(countdown.isPauseAfter);
        pauseAfter.setOnCheckedChangeListener(new EditionCheckListener());

        // The adapter gets the countdown's skipped repetitions and skip-last setting. The grid
        // shows six marks per row.
        repsAdapter = new RepetitionAdapter(this, countdown.skippedReps, countdown.skipLast);
        RecyclerView repetitions = findViewById(R.id.cEditionRvReps);
        repetitions.setLayoutManager(new GridLayoutManager(this, 6));
        repetitions.setAdapter(repsAdapter);
        CheckBox skipLast = findViewById(R.id.cEditionCbSkipLast);
        skipLast.setChecked(countdown.skipLast);
        skipLast.setOnCheckedChangeListener(new CheckedChangeHandler(this, 0));

        updateDuration();
    }

    // The length changed: the bars' ranges follow it and the spread keeps its place.
    public final void updateDuration() {
        // Lengths of 0 or 1 s give a bar that only reaches 0, and never a negative maximum.
        binding.spreadBar.setMax(Math.max(countdown.seconds - 1, 0));
        // The bar's maximum must be set first, because the spread is rebuilt from it. Going from
        // 61 s to 121 s with fraction 0.5 makes the maximum 120 and the spread 60.
        countdown.setRandomSpread((int) Math.round(fraction * binding.spreadBar.getMax()));
        binding.spreadBar.setProgress(countdown.randomSpread);
        // The current pre-alarm is passed back through its setter, so that whatever the setter
        // does with the new length applies before the bar reads the value.
        countdown.setPreAlarmSeconds(countdown.preAlarmSeconds);
        // The pre-alarm bar runs the other way: full to the left, none (3) to the right.
        binding.preAlarmBar.setMax(Math.max(countdown.seconds - 4, 0));
        // Progress is max - preAlarm + 3. At 60 s the maximum is 56, so a pre-alarm of 3 puts the
        // thumb at 56 (right end) and a pre-alarm of 59 puts it at 0 (left end). Lengths under 4 s
        // give a maximum of 0.
        binding.preAlarmBar.setProgress(binding.preAlarmBar.getMax() - countdown.preAlarmSeconds + 3);
        updateFraction();
        updateLabel();
    }

    public final void updateFraction() {
        ((TextView) findViewById(R.id.cEditionTvSpread)).setText(getString(R.string.random_spread, countdown.getSpreadLabel()));
    }

    public final void updateLabel() {
        TextView label = findViewById(R.id.cEditionTvPreAlarm);
        // The label shows a time only from 4 s up. Anything below counts as no pre-alarm.
        if (countdown.preAlarmSeconds >= 4) {
            label.setText(getString(R.string.pre_alarm, AppState.formatTime(countdown.preAlarmSeconds, false)));
        } else {
            label.setText(R.string.no_pre_alarm);
        }
        // The box follows the pre-alarm after +, - and the bar.
        ((CheckBox) findViewById(R.id.cEditionCbNoPreAlarm)).setChecked(countdown.preAlarmSeconds < 4);
    }

    /**
     * Logs the method and the missing property, then closes this screen and opens the sessions
     * list, so the user is not left on an empty editor.
     */
    public final void reportNullProperty(String method, String property) {
        Log.w("ActCountdownEdition", method + ". " + property + " is null. Closing Activity.");
        finish();
        startActivity(new Intent(this, ActSessions.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause writes the edits made directly on the Countdown object to storage
        // before the screen can be left or killed.
        SessionsHelper.saveSessions(getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", MODE_PRIVATE));
    }
}
