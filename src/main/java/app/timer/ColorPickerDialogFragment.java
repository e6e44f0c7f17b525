/*
 * A dialog that shows a grid of colors. The hosting context must implement ColorDialogListener,
 * which is checked on attach, and the choice reaches it through ColorItemClickListener. The color
 * given in the arguments under color_param is kept as selectedColor and passed to the adapter when
 * the view is built.
 */
package app.timer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;

import com.lannevo.complextimer.R;

import kotlin.jvm.internal.Intrinsics;

public final class ColorPickerDialogFragment extends DialogFragment {
    public ColorDialogListener listener;
    public int selectedColor;

    @Override
    public final void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        try {
            // Casting here makes a host without the interface fail as soon as the fragment
            // attaches, not on the first click.
            this.listener = (ColorDialogListener) context;
        } catch (ClassCastException unused) {
            throw new ClassCastException(context + " must implement ColorDialogListener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, selectedColor stays 0.
            this.selectedColor = arguments.getInt("color_param");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Dialog dialog = getDialog();
        // The view is set up inside the dialog's window, so the fragment must be shown as a
        // dialog. Used as a plain fragment, getDialog returns null and this throws.
        Intrinsics.checkNotNull(dialog);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // The window's title feature must be requested before its content is set, so it comes
            // before the layout is inflated.
            dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        }
        // No parent is given, so layout params from the layout's root element are not applied.
        View inflate = inflater.inflate(R.layout.actcountdownedition_dia_colorpicker, (ViewGroup) null);
        View findViewById = inflate.findViewById(R.id.dia_colorpicker_gv_colors);
        GridView view = (GridView) findViewById;
        ColorPickerAdapter adapter = new ColorPickerAdapter(requireContext(), this.selectedColor);
        view.setAdapter(adapter);
        view.setOnItemClickListener(new ColorItemClickListener(adapter, this));
        return inflate;
    }
}
