package app.timer;

import java.util.Comparator;

import sidesheet.KotlinIntrinsics;

public final class FunctionComparator implements Comparator {
    public final int type;
    public final StringCompareFunction function;

    /**
     * Both type branches behave the same. The function must return a Number, and its int value is
     * the comparison result.
     */
    public FunctionComparator(StringCompareFunction stringCompareFunction, int type) {
        this.type = type;
        this.function = stringCompareFunction;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.type) {
            case 0:
                KotlinIntrinsics.checkParameterNotNull(this.function, "$tmp0");
                return ((Number) this.function.call(a, b)).intValue();
            default:
                KotlinIntrinsics.checkParameterNotNull(this.function, "$tmp0");
                return ((Number) this.function.call(a, b)).intValue();
        }
    }
}
