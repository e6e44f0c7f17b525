package app.timer;

import android.widget.CompoundButton;

import com.lannevo.complextimer.ActCountdownEdition;

import sidesheet.KotlinIntrinsics;

public final class EditionCheckListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // editedCountdown must be set before the switch can change, or checkNotNull throws. The
        // switch state is written straight into it.
        Countdown countdown = ActCountdownEdition.countdown;
        KotlinIntrinsics.checkNotNull(countdown);
        countdown.isPauseAfter = checked;
    }
}
