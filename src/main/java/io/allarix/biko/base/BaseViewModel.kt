/*
 * A base view model that is also a main-thread coroutine scope; execute runs work on IO by
 * default, and the scope is cancelled in onCleared.
 */
package io.allarix.biko.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.wellevel.db.BookData
import io.allarix.biko.help.CacheBook
import io.legado.app.help.coroutine.Coroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

open class BaseViewModel(application: Application) : AndroidViewModel(application),
    CoroutineScope by MainScope() {

    /** Runs [block] in [context] (IO by default) within [scope], this model's unless given. */
    fun <T> execute(
        scope: CoroutineScope = this,
        context: CoroutineContext = Dispatchers.IO,
        block: suspend CoroutineScope.() -> T
    ): Coroutine<T> = Coroutine.async(scope, context, block)

    /**
     * Builds a new CacheBook around bookData on each call; it never returns null despite the
     * nullable type.
     */
    fun getCacheBook(bookData: BookData): CacheBook? = CacheBook(bookData)

    override fun onCleared() {
        super.onCleared()
        // Ends the MainScope this model delegates to, cancelling the coroutines launched in it.
        cancel()
    }
}
