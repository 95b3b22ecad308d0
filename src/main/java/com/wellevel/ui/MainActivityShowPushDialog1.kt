/*
 * Click listener that only dismisses the given dialog, whichever view is clicked.
 */
package com.wellevel.ui

import android.app.Dialog
import android.view.View

class MainActivityShowPushDialog1(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
