/*
 * Tells the listener that loading has begun, on the calling thread.
 */
package com.wellevel.ui.open

import com.wellevel.reader.core.view.ReadHelper

private fun notifyLoadStart(listener: ReadHelper.BookReadInfoListener) {
    listener.onLoadStart()
}
