/*
 * Fragment base that is itself a main-thread coroutine scope, cancelled in onDestroy. Once the
 * view exists, onViewCreated runs the subclass's onFragmentCreated and then observeLiveBus.
 */
package io.legado.app.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class VMBaseFragment<VM : ViewModel>(layoutID: Int) : Fragment(layoutID),
    CoroutineScope by MainScope() {

    abstract fun getViewModel(): ViewModel?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onFragmentCreated(view, savedInstanceState)
        observeLiveBus()
    }

    abstract fun onFragmentCreated(view: View, savedInstanceState: Bundle?)

    /** Called after onFragmentCreated, so the views it set up are ready for the events. */
    open fun observeLiveBus() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tied to onDestroy, not onDestroyView, so coroutines can outlive the view; anything
        // launched afterwards is cancelled at once.
        cancel()
    }
}
