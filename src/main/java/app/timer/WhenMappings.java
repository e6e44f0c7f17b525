/*
 * Builds case-number tables from enum ordinals. For SessionsOrder, only ordinal 0 becomes case 1.
 * For the four values of OrderUtil.values(4), ordinals 0 to 3 become cases 1 to 4 in order.
 */
package app.timer;

public abstract class WhenMappings {
    public static final int[] mapping;

    static {
        int[] ordinals = new int[SessionsOrder.values().length];
        try {
            ordinals[0] = 1;
        } catch (NoSuchFieldError e) {}
        mapping = ordinals;
        // The table is sized by the number of values returned, so it must have at least four
        // entries for the assignments below.
        int[] ordinals2 = new int[util.OrderUtil.values(4).length];
        try {
            ordinals2[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals2[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals2[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals2[3] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
