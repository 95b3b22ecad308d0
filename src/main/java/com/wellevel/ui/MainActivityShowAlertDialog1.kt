/*
 * Click listener that dismisses the dialog first, then forwards the click to the optional
 * listener; a null listener only dismisses.
 */
package com.wellevel.ui

import android.app.Dialog
import android.view.View

class MainActivityShowAlertDialog1(
    private val dialog: Dialog,
    private val listener: View.OnClickListener?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
        listener?.onClick(v)
    }
}
