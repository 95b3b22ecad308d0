/*
 * Observable source that calls logAppTime on App and never emits or completes.
 */
package com.wellevel.ui

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

object MainActivityOnPause1 : ObservableOnSubscribe<Boolean> {

    override fun subscribe(it: ObservableEmitter<Boolean>) {
        App.INSTANCE().logAppTime()
    }
}
