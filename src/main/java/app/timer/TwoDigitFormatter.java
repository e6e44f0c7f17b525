/*
 * Pads picker values to two digits, for example 5 as 05; Locale.ROOT keeps ASCII digits.
 */
package app.timer;

import android.widget.NumberPicker;

import java.util.Locale;

public final class TwoDigitFormatter implements NumberPicker.Formatter {

	@Override
	public String format(int value) {

		return String.format(Locale.ROOT, "%02d",  value);

	}

}
