package app.timer;

import android.widget.RadioGroup;

import com.lannevo.complextimer.ActCountdownEdition;
import com.lannevo.complextimer.R;

/**
 * Only the pause and work buttons change isWork. Any other checked id leaves it as it
 * was.
 */
public final class EditionRadioListener implements RadioGroup.OnCheckedChangeListener {

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		if (checkedId == R.id.cEditionRbPause) ActCountdownEdition.countdown.isWork = false;
		if (checkedId == R.id.cEditionRbWork) ActCountdownEdition.countdown.isWork = true;
	}

}
