package app.timer;

import android.widget.CompoundButton;

import com.lannevo.complextimer.ActCountdownEdition;

import kotlin.jvm.internal.Intrinsics;

public final class EditionCheckListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // countdown must be set before the switch can change, or checkNotNull throws. The
        // switch state is written straight into it.
        Countdown countdown = ActCountdownEdition.countdown;
        Intrinsics.checkNotNull(countdown);
        countdown.isPauseAfter = checked;
    }
}
