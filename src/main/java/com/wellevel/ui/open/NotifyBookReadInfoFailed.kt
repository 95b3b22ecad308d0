/*
 * Reports a book read info failure to the listener as NetErrorTimeoutException.
 */
package com.wellevel.ui.open

import com.app.core.exception.NetErrorTimeoutException
import com.wellevel.reader.core.view.ReadHelper

/**
 * 通知失败
 */
private fun notifyBookReadInfoFailed(listener: ReadHelper.BookReadInfoListener) {
    listener.onBookReadInfoFailed(NetErrorTimeoutException())
}
