/*
 * Click listener whose only effect is dismissing the dialog it was built with.
 */
package com.wellevel.ui.open

import android.app.Dialog
import android.view.View

internal class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
