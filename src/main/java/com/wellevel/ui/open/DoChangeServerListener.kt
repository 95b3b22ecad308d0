/*
 * When a server switch is accepted, retries the source change with the observer's activity and
 * chapter URL; cancelling does nothing.
 */
package com.wellevel.ui.open

import com.app.core.TipDialogUtil

internal class DoChangeServerListener(private val observer: DoChangeSourceObserver) : TipDialogUtil.ChangeServerListener {

    override fun onChangeServer() {
        observer.activity.doChangeSource(observer.url)
    }

    override fun onCanceled() {}
}
