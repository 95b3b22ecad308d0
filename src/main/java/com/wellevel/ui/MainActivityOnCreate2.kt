/*
 * Observer that adds nothing to EmptyObserver and keeps its inherited handling.
 */
package com.wellevel.ui

import com.app.core.rx2.EmptyObserver

class MainActivityOnCreate2 : EmptyObserver<Boolean>() {

}
