/*
 * Keeps the shared countdown's length in step with the minutes and seconds pickers of the edition
 * screen. Each change rebuilds the total seconds from both pickers, stores it, sets the pickers
 * back from the stored total and has the editor refresh its duration.
 */
package app.timer;

import android.widget.NumberPicker;

import com.lannevo.complextimer.ActCountdownEdition;

/**
 * pickerKind 0 handles the minutes picker; any other value handles the seconds picker.
 */
public final class DurationPickerListener implements NumberPicker.OnValueChangeListener {

	public final int pickerKind;
	public final ActCountdownEdition editor;


	public DurationPickerListener(ActCountdownEdition editor, int pickerKind) {
		this.pickerKind = pickerKind;
		this.editor = editor;
	}



	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {


		switch (pickerKind) {
			case 0:{
				// The total is rebuilt from both pickers, and then the pickers are set from the
				// stored seconds. For example, 2 min and 30 s store 150, and the pickers show
				// 150/60=2 and 150%60=30.
				ActCountdownEdition.countdown.setSeconds((60 * newVal) + editor.binding.secondsPicker.getValue());

				// Reading the total back keeps the changed picker equal to what was stored.
				if (picker != null) picker.setValue(ActCountdownEdition.countdown.seconds / 60);

				editor.binding.secondsPicker.setValue(ActCountdownEdition.countdown.seconds % 60);
				editor.updateDuration();

				return;

			}default:{

				// Only the changed seconds picker is set back here; the minutes picker keeps its
				// value.
				ActCountdownEdition.countdown.setSeconds(newVal + (editor.binding.minutesPicker.getValue() * 60));
				if (picker != null) picker.setValue(ActCountdownEdition.countdown.seconds % 60);
				editor.updateDuration();

				return;
			}
		}
	}

}
