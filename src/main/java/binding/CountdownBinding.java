/*
 * Holds the countdown editor's views that its listeners read and write. bind takes the layout's
 * root view and looks each view up by id once. The private constructor means bind is the only way
 * to get an instance.
 */
package binding;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import com.lannevo.complextimer.R;

/**
 * The views of the countdown editor, R.layout.actcountdownedition, that its listeners use.
 */
public final class CountdownBinding {
    public final View root;
    public final NumberPicker minutesPicker;
    public final NumberPicker secondsPicker;
    public final View colorView;
    // The random spread bar.
    public final SeekBar spreadBar;
    // The pre-alarm bar.
    public final SeekBar preAlarmBar;

    private CountdownBinding(View root) {
        this.root = root;
        minutesPicker = root.findViewById(R.id.cEditionNpMinutes);
        secondsPicker = root.findViewById(R.id.cEditionNpSeconds);
        colorView = root.findViewById(R.id.cEditionVColor);
        spreadBar = root.findViewById(R.id.cEditionSbSpread);
        preAlarmBar = root.findViewById(R.id.cEditionSbPreAlarm);
    }

    /**
     * root must be the inflated actcountdownedition layout. A view missing from it leaves its
     * field null, and the listeners that use that field would fail.
     */
    public static CountdownBinding bind(View root) {
        return new CountdownBinding(root);
    }
}
