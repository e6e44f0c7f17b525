package app.timer;

import android.widget.RadioGroup;

import com.lannevo.complextimer.ActCountdownEdition;
import com.lannevo.complextimer.R;

/**
 * Only the pause and work buttons change showElapsedTime. Any other checked id leaves it as it
 * was.
 */
public final class EditionRadioListener implements RadioGroup.OnCheckedChangeListener {

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		if (checkedId == R.id.cEditionRbPause) ActCountdownEdition.editedCountdown.showElapsedTime = false;
		if (checkedId == R.id.cEditionRbWork) ActCountdownEdition.editedCountdown.showElapsedTime = true;
	}

}
