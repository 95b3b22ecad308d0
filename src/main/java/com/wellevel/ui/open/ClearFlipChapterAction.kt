/*
 * When invoked, clears the shared BaseReadActivity.isFlipChapter flag.
 */
package com.wellevel.ui.open

import com.wellevel.ui.BaseReadActivity

internal object ClearFlipChapterAction : (() -> Unit) {
    override fun invoke() {
        BaseReadActivity.isFlipChapter = false
    }

}
