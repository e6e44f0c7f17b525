/*
 * Gives the current window's size in pixels from WindowManager's current metrics, which need API
 * 30; SizeProviderHolder picks this class only there.
 */
package app.ui;

import android.content.Context;
import android.util.Size;
import android.view.WindowManager;
import android.view.WindowMetrics;

import app.compat.SizeProvider;
import kotlin.jvm.internal.Intrinsics;

public final class WindowMetricsSizeProvider extends SizeProvider {
    @Override
    public final Size getWindowSize(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        WindowMetrics currentWindowMetrics = context.getSystemService(WindowManager.class).getCurrentWindowMetrics();
        Intrinsics.checkNotNullExpressionValue(currentWindowMetrics, "context.getSystemService…ava).currentWindowMetrics");
        // Bounds cover the whole window, including areas under system bars.
        return new Size(currentWindowMetrics.getBounds().width(), currentWindowMetrics.getBounds().height());
    }
}
