/*
 * Maps each SessionsOrder ordinal to the case number used by SessionsAdapter.sortItems.
 */
package app.timer;

public abstract class SessionsAdapterWhenMappings {
    public static final int[] mapping;

    static {
        int[] ordinals = new int[SessionsOrder.values().length];
        try {
            // Only ordinal 0 gets case 1. The other entries stay 0 and reach sortItems' default
            // branch.
            ordinals[0] = 1;
        } catch (NoSuchFieldError e) {}
        mapping = ordinals;
    }
}
