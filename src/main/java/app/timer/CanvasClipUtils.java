/*
 * Wraps Canvas.clipOutRect, which removes the rectangle from the clip and exists from API 26.
 */
package app.timer;

import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class CanvasClipUtils {
    public static void clipOutRect(Canvas canvas, RectF rectF) {
        canvas.clipOutRect(rectF);
    }

}
