/*
 * Static wrappers that forward single calls to WindowInsets.Builder and the notification builders,
 * passing arguments through unchanged. The insets builder and every setter used here first appear
 * in API 29, so callers need to check the SDK level before calling any of them except doNothing.
 */
package app.ui;

import android.app.Notification;
import android.graphics.Insets;
import android.view.WindowInsets;

public abstract class CompatApi {
    public static void doNothing() {
    }

    public static WindowInsets.Builder createInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static WindowInsets.Builder createInsetsBuilderFrom(WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }

    public static void setActionContextual(Notification.Action.Builder builder, boolean contextual) {
        builder.setContextual(contextual);
    }

    public static void clearBubbleMetadata(Notification.Builder builder) {
        // Passing null removes any bubble metadata set earlier on this builder.
        builder.setBubbleMetadata(null);
    }

    public static void setAllowSystemContextualActions(Notification.Builder builder, boolean allow) {
        builder.setAllowSystemGeneratedContextualActions(allow);
    }

    public static void applySystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void applyStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }
}
