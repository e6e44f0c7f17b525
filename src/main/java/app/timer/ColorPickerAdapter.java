/*
 * Supplies a grid of twelve colour squares, resolved from colour resources when the adapter is
 * built, and frames the one equal to the selected colour. Each cell is a plain View, 56 dp square,
 * whose background is a new GradientDrawable.
 */
package app.timer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.lannevo.complextimer.R;

/**
 * The colours of the picker's grid, as squares with a thin edge; the selected one has a thick frame.
 */
public final class ColorPickerAdapter extends BaseAdapter {
    /**
     * Static, so each new adapter overwrites the array that every instance reads.
     */
    public static int[] colors;
    public final Context context;
    public final int selectedColor;

    public ColorPickerAdapter(Context context, int selectedColor) {
        this.context = context;
        this.selectedColor = selectedColor;
        int[] ids = {R.color.color_picker_00, R.color.color_picker_01, R.color.color_picker_02, R.color.color_picker_03,
                R.color.color_picker_04, R.color.color_picker_05, R.color.color_picker_06, R.color.color_picker_07,
                R.color.color_picker_08, R.color.color_picker_09, R.color.color_picker_10, R.color.color_picker_11};
        colors = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Colours are resolved once, with the context given to the constructor.
            colors[i] = ContextCompat.getColor(context, ids[i]);
        }
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused, but its size and background are always set again.
        View view = convertView != null ? convertView : new View(context);
        // 56 dp in pixels: at density 2.0 this is 112, giving a frame of 11 and an edge of 4 by
        // integer division.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        GradientDrawable square = new GradientDrawable();
        square.setColor(colors[position]);
        // Matching is by exact colour value, so two equal entries would both be framed, and a
        // selectedColor not in the list frames none.
        if (colors[position] == selectedColor) {
            // The frame is white only around black, so it always contrasts with the square inside
            // it.
            square.setStroke(size / 10, colors[position] == Color.BLACK ? Color.WHITE : Color.BLACK);
        } else {
            // A thin grey edge, so that the white square shows on the white dialog.
            square.setStroke(size / 28, Color.GRAY);
        }
        view.setBackground(square);
        return view;
    }
}
