/*
 * Holds one runnable step of a session: the countdown it comes from, its descriptions and color,
 * and counters for its place among rounds and sets. PlaybackNotifier reads the name, the total
 * seconds and the round and set labels when it builds the notification.
 */
package app.timer;

import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class CountdownProgress {
    public static final UnrolledItemSerializerCompanion Companion = new UnrolledItemSerializerCompanion();
    public final String setDescription;
    public final String roundDescription;
    public final Countdown countdown;
    public String name;
    public int roundTotal;
    public int color;
    public int totalSeconds;
    public int countdownEnd;
    public int round;
    public int setTotal;
    public boolean showProgress;
    public int secondsLeft;
    public int set;
    public int level;

    /**
     * Used for a step outside any group, so both descriptions are empty.
     */
    public CountdownProgress(Countdown countdown2) {
        Intrinsics.checkNotNullParameter(countdown2, "countdown");
        countdown = countdown2;
        roundDescription = "";
        setDescription = "";
        color = countdown2.color;
    }

    // A step inside groups, with the descriptions of its top-level group and of the group in it.
    public CountdownProgress(Countdown countdown2, String roundDescription, String setDescription) {
        countdown = countdown2;
        this.roundDescription = roundDescription;
        this.setDescription = setDescription;
        // In both constructors the color starts as the countdown's own color.
        color = countdown2.color;
    }

    public final String getRoundLabel() {
        // A total of 0 means the step is not in a round and gives an empty label; otherwise round
        // 2 of 5 gives "2/5".
        if (roundTotal == 0) {
            return "";
        }
        String format = String.format(Locale.getDefault(), "%d/%d", Arrays.copyOf(new Object[]{Integer.valueOf(round), Integer.valueOf(roundTotal)}, 2));
        Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
        return format;
    }

    public final String getSetLabel() {
        // Sets follow the same rule: with no total there is no label.
        if (setTotal == 0) {
            return "";
        }
        String format = String.format(Locale.getDefault(), "%d/%d", Arrays.copyOf(new Object[]{Integer.valueOf(set), Integer.valueOf(setTotal)}, 2));
        Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
        return format;
    }
}
