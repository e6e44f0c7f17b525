/*
 * Builds the table once, at class initialisation, as long as the array OrderUtil.values(2)
 * returns, which needs at least one entry for the store at index 0.
 */
package app.timer;

import util.OrderUtil;

/**
 * Ordinal table: entry 0 maps to 1, and every other entry stays 0.
 */
public abstract class SessionsOrderMapping {
    public static final int[] ordinalMap;

    static {
        int[] iArr = new int[OrderUtil.values(2).length];
        try {
            iArr[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        ordinalMap = iArr;
    }
}
