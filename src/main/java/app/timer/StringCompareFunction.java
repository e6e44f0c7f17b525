/*
 * Case-insensitive string ordering offered through call, which takes two Objects, casts them to
 * String and returns the comparison boxed as an Integer, the form FunctionComparator reads.
 */
package app.timer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Compares two strings, ignoring case. primary and secondary are shared instances, and both
 * modes behave the same.
 */
public final class StringCompareFunction {
    public static final StringCompareFunction primary = new StringCompareFunction(0);
    public static final StringCompareFunction secondary = new StringCompareFunction(1);
    public final int mode;

    public StringCompareFunction(int mode) {
        super();
        this.mode = mode;
    }

    public final Integer invoke(String obj, String other) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(obj, "obj");
                // A null second argument throws NullPointerException.
                Intrinsics.checkNotNull(other);
                // The result is negative when obj sorts first, zero when the two are equal
                // ignoring case, and positive otherwise. Example: apple against Banana compares a
                // with b and gives a negative value.
                return Integer.valueOf(StringsKt.compareTo(obj, other, true));
            default:
                Intrinsics.checkNotNullParameter(obj, "obj");
                Intrinsics.checkNotNull(other);
                return Integer.valueOf(StringsKt.compareTo(obj, other, true));
        }
    }

    public final Object call(Object p1, Object p2) {
        switch (this.mode) {
            case 0:
                return invoke((String) p1, (String) p2);
            default:
                return invoke((String) p1, (String) p2);
        }
    }
}
