/*
 * Dismisses its dialog, then restores the reading data saved for a source change.
 */
package com.wellevel.ui.open

import android.app.Dialog
import android.view.View

import com.wellevel.reader.core.view.ReadHelper

internal class RestoreReadingDataClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        ReadHelper.restoreReadingDataForChangeSource()
    }
}
