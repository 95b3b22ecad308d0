package com.wellevel.ui.open.widget

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout

/**
 * App bar holding a [toolbar] that becomes its activity's action bar, with a back arrow that
 * closes the screen; the activity's options menu shows on it.
 */
class OpenTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppBarLayout(context, attrs) {

    val toolbar: Toolbar = Toolbar(context)

    init {
        addView(toolbar, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        findActivity(context)?.let { activity ->
            // A theme that brings its own action bar keeps it; the toolbar then only shows the title.
            if (activity.supportActionBar == null) {
                activity.setSupportActionBar(toolbar)
                activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
                toolbar.setNavigationOnClickListener { activity.onBackPressed() }
            }
        }
    }

    fun setTitle(title: CharSequence?) {
        toolbar.title = title
    }

    private fun findActivity(context: Context): AppCompatActivity? {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is AppCompatActivity) return c
            c = c.baseContext
        }
        return null
    }
}
