/*
 * Subscribes one lifecycle-bound observer to several LiveEventBus tags, so events of type E from
 * any of them reach the same callback.
 */
package io.allarix.biko.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus

inline fun <reified E> LifecycleOwner.observeEvent(vararg tags: String, noinline observer: (E) -> Unit) {
    val o = Observer<E> { observer(it) }
    tags.forEach {
        LiveEventBus.get(it, E::class.java).observe(this, o)
    }
}
