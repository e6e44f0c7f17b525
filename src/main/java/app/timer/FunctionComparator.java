/*
 * Adapts a StringCompareFunction to Comparator: it passes both objects to the function's call
 * method and returns the result as an int. Both type values run the same code, so type does not
 * change the order.
 */
package app.timer;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class FunctionComparator implements Comparator {
    public final int type;
    public final StringCompareFunction function;

    public FunctionComparator(StringCompareFunction stringCompareFunction, int type) {
        this.type = type;
        this.function = stringCompareFunction;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.type) {
            case 0:
                Intrinsics.checkNotNullParameter(this.function, "$tmp0");
                // Arguments that are not Strings fail with ClassCastException inside call.
                return ((Number) this.function.call(a, b)).intValue();
            default:
                Intrinsics.checkNotNullParameter(this.function, "$tmp0");
                return ((Number) this.function.call(a, b)).intValue();
        }
    }
}
