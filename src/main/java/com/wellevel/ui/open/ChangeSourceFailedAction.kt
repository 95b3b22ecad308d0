/*
 * Runs when a source change fails: shows a failure toast, then restores the saved reading data.
 */
package com.wellevel.ui.open

import com.wellevel.reader.core.view.ReadHelper
import com.wellevel.util.ToastUtil

internal object ChangeSourceFailedAction : (() -> Unit) {
    override fun invoke() {
        ToastUtil.showToast("换源失败")
        ReadHelper.restoreReadingDataForChangeSource()
    }
}
