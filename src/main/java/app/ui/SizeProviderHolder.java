/*
 * Chooses the size provider once at class load: WindowMetrics-based from API 30, else the base.
 */
package app.ui;

import android.os.Build;

import app.compat.SizeProvider;

public abstract class SizeProviderHolder {
    public static final SizeProvider sizeProvider;

    static {
        sizeProvider = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new WindowMetricsSizeProvider() : new SizeProvider();
    }
}
