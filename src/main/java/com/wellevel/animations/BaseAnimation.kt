/*
 * Contract for entrance effects returning the animators that bring a view in.
 */
package com.wellevel.animations

import android.animation.Animator
import android.view.View

interface BaseAnimation {
    fun getAnimators(view: View): Array<Animator>
}
