/*
 * Confirm-dialog listener in which both branches do nothing, the RIGHT button as well as any other
 * button or null.
 */
package com.wellevel.ui

import com.app.core.dialog.ConfirmDialog

object MainActivityShowDiskNotEnoughTipDialog1 : ConfirmDialog.ConfirmDialogClickListener {

    override fun onClicked(btn: ConfirmDialog.ConfirmDialogClickedBtn?) {
        when (btn) {
            ConfirmDialog.ConfirmDialogClickedBtn.RIGHT -> {
            }
            else -> {
            }
        }
    }

}
