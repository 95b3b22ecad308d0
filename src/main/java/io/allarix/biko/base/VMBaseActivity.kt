package io.allarix.biko.base

import android.os.Bundle
import android.view.Menu
import androidx.lifecycle.ViewModel
import com.app.core.BaseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/** An activity showing [layoutID], with a view model and a coroutine scope ended in onDestroy. */
abstract class VMBaseActivity<VM : ViewModel>(private val layoutID: Int) : BaseActivity(),
    CoroutineScope by MainScope() {

    abstract fun getViewModel(): ViewModel

    @Suppress("UNCHECKED_CAST")
    open fun createViewModel(): VM = getViewModel() as VM

    fun viewModel(): VM = createViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutID)
        onActivityCreated(savedInstanceState)
    }

    /** Called at the end of onCreate, once the layout is set. */
    abstract fun onActivityCreated(savedInstanceState: Bundle?)

    open fun updateRereshLayoutState(hasMoreData: Boolean) {
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean = onCompatCreateOptionsMenu(menu)

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }
}
