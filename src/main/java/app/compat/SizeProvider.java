/*
 * Measures the window through the WindowManager service: the default display's metrics are copied
 * into a new DisplayMetrics, and their width and height in pixels become the returned Size.
 */
package app.compat;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.WindowManager;

/**
 * Window size in pixels, from the display metrics; API 30 and later use WindowMetricsSizeProvider.
 */
public class SizeProvider {
    public Size getWindowSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }
}
