/*
 * Singleton () -> Unit callback that restores the reading data ReadHelper saved for a source
 * change.
 */
package com.wellevel.ui.open

import com.wellevel.reader.core.view.ReadHelper

object RestoreReadingDataAction : () -> Unit {

    override fun invoke() {
        ReadHelper.restoreReadingDataForChangeSource()
    }
}
