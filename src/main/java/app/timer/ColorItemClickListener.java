/*
 * Applies a color picked in the color dialog's grid. It reads the color at the clicked position
 * from ColorPickerAdapter's static color table, stores it on the countdown being edited and paints
 * the preview view. It then cancels the dialog.
 */
package app.timer;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.lannevo.complextimer.ActCountdownEdition;

import binding.CountdownBinding;
import kotlin.jvm.internal.Intrinsics;

public final class ColorItemClickListener implements AdapterView.OnItemClickListener {
    public final ColorPickerAdapter adapter;
    public final ColorPickerDialogFragment fragment;

    public ColorItemClickListener(ColorPickerAdapter colorPickerAdapter, ColorPickerDialogFragment colorPickerDialogFragment) {
        this.adapter = colorPickerAdapter;
        this.fragment = colorPickerDialogFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Intrinsics.checkNotNullParameter(this.adapter, "$adapter");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // The static table must be filled before any click. Otherwise the method throws instead of
        // closing the dialog.
        int[] colors = ColorPickerAdapter.colors;
        if (colors != null) {
            // The grid position indexes the color table directly, so the grid's items must follow
            // the order of colors.
            int itemColor = Integer.valueOf(colors[i]).intValue();
            ColorDialogListener listener = this.fragment.listener;
            if (listener != null) {
                // The listener is cast to ActCountdownEdition, so a listener of any other type
                // fails here with ClassCastException.
                ActCountdownEdition edition = (ActCountdownEdition) listener;
                Countdown countdown = ActCountdownEdition.countdown;
                // When no countdown is being edited, the problem is reported and the color
                // dropped, but the dialog still closes.
                if (countdown == null) {
                    edition.reportNullProperty("onColorDialogItemClick", "currentCountdown");
                } else {
                    int color = itemColor;
                    countdown.color = color;
                    CountdownBinding countdownBinding = edition.binding;
                    if (countdownBinding != null) {
                        countdownBinding.colorView.setBackgroundColor(color);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                }
            }
            Dialog dialog = fragment.getDialog();
            Intrinsics.checkNotNull(dialog);
            // This runs whenever the table exists, even when the listener is null.
            dialog.cancel();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("sColors");
        throw null;
    }
}
