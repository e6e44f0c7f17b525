/*
 * Kotlin Function0 that returns a color resource read from the activity: black for kind 0 and
 * white for any other kind.
 */
package app.timer;

import com.lannevo.complextimer.ActCountdown;
import com.lannevo.complextimer.R;

import kotlin.jvm.functions.Function0;

public final class ColorSupplier implements Function0 {
    public final int kind;
    public final ActCountdown activity;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // Both branches delegate to getColor, which does the kind split; the boxed Integer
                // is returned as Object.
                return getColor();
            default:
                return getColor();
        }
    }

    public final Integer getColor() {
        switch (kind) {
            case 0:
                return this.activity.getResources().getColor(R.color.black, null);
            default:
                return this.activity.getResources().getColor(R.color.white, null);
        }
    }

    public ColorSupplier(ActCountdown activity, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }
}
