/*
 * One helper that turns a stored blend-mode code into a colour filter on a drawable.
 */
package utils

import android.graphics.drawable.Drawable
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import util.OrderUtil

/**
 * Tints a drawable with color; blendMode is a BlendModeCompat kept as its ordinal + 1.
 */
fun tintDrawable(drawable: Drawable, color: Int, blendMode: Int) {
    // Code 1 picks the first BlendModeCompat constant, while 0 gives index -1 and throws
    // ArrayIndexOutOfBoundsException; values() builds a fresh array on each call.
    drawable.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
        color, BlendModeCompat.values()[OrderUtil.ordinal(blendMode)])
}
