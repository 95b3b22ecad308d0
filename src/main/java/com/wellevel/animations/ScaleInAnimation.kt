/*
 * Builds two animators growing a view's X and Y scale from mFrom, half size by default, to full
 * size, returned together for the caller to play.
 */
package com.wellevel.animations

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

class ScaleInAnimation @JvmOverloads constructor(private val mFrom: Float = DEFAULT_SCALE_FROM) : BaseAnimation {
    override fun getAnimators(view: View): Array<Animator> {
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", mFrom, 1f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", mFrom, 1f)
        return arrayOf(scaleX, scaleY)
    }

    companion object {
        private const val DEFAULT_SCALE_FROM = .5f
    }
}
