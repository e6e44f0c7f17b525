/*
 * Converts between stored enum codes and array positions.
 */
package util;

/**
 * Helpers for the enums that are kept as ints: a value is its ordinal + 1, so 0 means none.
 */
public final class OrderUtil {
    public static int ordinal(int value) {
        // ordinal(1) is 0, while ordinal(0), the none value, gives -1, which is not a valid index.
        return value - 1;
    }

    // The values of an enum of count constants: 1 to count.
    public static int[] values(int count) {
        // values(3) returns [1, 2, 3]; a count of 0 gives an empty array, and a negative count
        // throws NegativeArraySizeException.
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
