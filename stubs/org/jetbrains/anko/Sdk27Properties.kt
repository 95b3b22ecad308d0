// Stand-in for Anko (org.jetbrains.anko): the view property setters the app uses; as in Anko, they have no getters.
@file:JvmName("Sdk27PropertiesKt")

package org.jetbrains.anko

import android.view.View
import android.widget.TextView

private fun noGetter(): Nothing = throw UnsupportedOperationException("Property does not have a getter")

var View.backgroundColor: Int
    get() = noGetter()
    set(v) = setBackgroundColor(v)

var View.backgroundResource: Int
    get() = noGetter()
    set(v) = setBackgroundResource(v)

var TextView.textColor: Int
    get() = noGetter()
    set(v) = setTextColor(v)
