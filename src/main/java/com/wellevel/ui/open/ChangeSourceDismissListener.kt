/*
 * Click handler that first closes its dialog and then restores the reading data ReadHelper saved
 * for a source change.
 */
package com.wellevel.ui.open

import android.app.Dialog
import android.view.View
import com.wellevel.reader.core.view.ReadHelper

class ChangeSourceDismissListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
        ReadHelper.restoreReadingDataForChangeSource()
    }
}
