/*
 * Error consumer that discards every throwable, null included.
 */
package com.wellevel.ui

import io.reactivex.functions.Consumer

object MainActivityOnEventBus3 : Consumer<Throwable> {

    override fun accept(t: Throwable?) {

    }
}
