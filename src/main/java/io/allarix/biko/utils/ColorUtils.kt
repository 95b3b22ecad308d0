package io.allarix.biko.utils

import android.graphics.Color
import androidx.annotation.ColorInt

object ColorUtils {

    /** The same colour with its HSV value lowered by a fifth, alpha kept. */
    @ColorInt
    fun darkenColor(@ColorInt color: Int): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[2] *= 0.8f
        return Color.HSVToColor(Color.alpha(color), hsv)
    }
}
