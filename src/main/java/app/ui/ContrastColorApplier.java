/*
 * Invoked with a color int, paints the countdown view's background with it and sets its text to
 * white or black by how bright that color is, returning Unit as a Kotlin function.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.lannevo.complextimer.R;
import com.lannevo.complextimer.customviews.MaximizedCountdown;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ContrastColorApplier extends Lambda implements Function1 {
    public final MaximizedCountdown countdownView;
    public final Context context;

    public ContrastColorApplier(MaximizedCountdown maximizedCountdown, Context context) {
        super(1);
        countdownView = maximizedCountdown;
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj) {
        int intValue = ((Number) obj).intValue();
        MaximizedCountdown maximizedCountdown = countdownView;
        maximizedCountdown.setBackgroundColor(intValue);
        // red holds the sum of the three channels, and alpha is ignored. Example: 0xF0F0F0 sums to
        // 720, average 240, below 245, so text is white; pure white averages 255 and gets black.
        int red = Color.red(intValue) + Color.green(intValue) + Color.blue(intValue);
        int i = red / 3;
        if (red / 3 < 245) {
            i = ContextCompat.getColor(context, R.color.white);
        } else {
            i = ContextCompat.getColor(context, R.color.black);
        }
        maximizedCountdown.setTextColor(i);
        return Unit.INSTANCE;
    }
}
