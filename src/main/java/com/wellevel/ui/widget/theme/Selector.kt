/*
 * Builds a ColorStateList from a default color and an optional pressed color. Without a pressed
 * color the result is a single color.
 */
package com.wellevel.ui.widget.theme

import android.content.res.ColorStateList

/** Builds state lists, e.g. `Selector.colorBuild().setDefaultColor(c).setPressedColor(d).create()`. */
object Selector {

    @JvmStatic
    fun colorBuild() = ColorSelector()

    class ColorSelector {
        // Defaults to 0, which as an ARGB int is fully transparent.
        private var defaultColor = 0
        private var pressedColor = 0
        private var hasPressed = false

        fun setDefaultColor(color: Int): ColorSelector {
            defaultColor = color
            return this
        }

        fun setPressedColor(color: Int): ColorSelector {
            pressedColor = color
            hasPressed = true
            return this
        }

        fun create(): ColorStateList {
            if (!hasPressed) return ColorStateList.valueOf(defaultColor)
            // State lists match the first fitting entry, so the pressed entry comes first and the
            // empty state set catches every other state.
            return ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
                intArrayOf(pressedColor, defaultColor)
            )
        }
    }
}
