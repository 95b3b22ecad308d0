/*
 * Observer whose onNext discards every emitted Boolean.
 */
package com.wellevel.ui

import com.app.core.rx2.EmptyObserver

class MainActivityDoInit2 : EmptyObserver<Boolean>() {

    override fun onNext(o: Boolean) {

    }
}
