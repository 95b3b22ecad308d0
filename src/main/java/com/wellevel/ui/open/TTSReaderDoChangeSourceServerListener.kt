/*
 * When a server switch is chosen, change source reruns for the observer's url; cancelling does
 * nothing.
 */
package com.wellevel.ui.open

import com.app.core.TipDialogUtil

class TTSReaderDoChangeSourceServerListener(private val observer: TTSReaderDoChangeSourceObserver): TipDialogUtil.ChangeServerListener {
    override fun onChangeServer() {
        observer.activity.doChangeSource(observer.url)
        return
    }

    override fun onCanceled() {
        return
    }
}
