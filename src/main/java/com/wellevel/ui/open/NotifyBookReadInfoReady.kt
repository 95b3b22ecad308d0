/*
 * Forwards loaded BookData to the listener's ready callback on the calling thread.
 */
package com.wellevel.ui.open

import com.wellevel.db.BookData
import com.wellevel.reader.core.view.ReadHelper

private fun notifyBookReadInfoReady(
    listener: ReadHelper.BookReadInfoListener,
    readBookData: BookData
) {
    listener.onBookReadInfoReady(readBookData)
}
