/*
 * Wraps one launched job in chained callbacks. The constructor launches the block at once, and
 * callbacks are added afterwards. A lock-guarded state moves once from RUNNING to SUCCESS, ERROR
 * or CANCELLED. Each outcome callback therefore fires at most once: from complete, or from
 * register when it is registered late.
 */
package io.legado.app.help.coroutine

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Runs [block] in [context], launched in [scope] at once, and hands its outcome to the callbacks:
 * onSuccess gets the value, onError any throwable but a CancellationException, which (like
 * [cancel]) goes to onCancel. Each callback runs in its own context, else in the scope's. A callback
 * registered after the outcome is known runs at once; onStart only counts before the block starts.
 */
class Coroutine<T>(
    val scope: CoroutineScope,
    context: CoroutineContext = Dispatchers.IO,
    block: suspend CoroutineScope.() -> T
) {

    companion object {
        /**
         * Main-thread scope that nothing here cancels, used when async is given no scope.
         */
        val DEFAULT = MainScope()

        fun <T> async(
            scope: CoroutineScope = DEFAULT,
            context: CoroutineContext = Dispatchers.IO,
            block: suspend CoroutineScope.() -> T
        ): Coroutine<T> = Coroutine(scope, context, block)

        private const val RUNNING = 0
        private const val SUCCESS = 1
        private const val ERROR = 2
        private const val CANCELLED = 3
    }

    private class Callback<V>(val context: CoroutineContext?, val block: suspend CoroutineScope.(V) -> Unit)

    /**
     * Guards all the mutable fields below, which are shared by the job's thread and the
     * registering threads.
     */
    private val lock = Any()
    private var start: Callback<Unit>? = null
    private var success: Callback<T>? = null
    private var error: Callback<Throwable>? = null
    private var cancel: Callback<Unit>? = null
    private var started = false
    private var state = RUNNING
    private var value: Any? = null

    /**
     * Launched while the object is still being built. On a dispatching scope such as MainScope the
     * body starts later, but elsewhere it may race the registrations, hence the lock.
     */
    private val job: Job = scope.launch {
        // Once started is set under the lock, a later onStart is dropped instead of running late.
        val onStart = synchronized(lock) {
            started = true
            start
        }
        onStart?.let { cb ->
            if (cb.context == null) cb.block(this, Unit) else withContext(cb.context) { cb.block(this, Unit) }
        }
        // Rethrowing a CancellationException ends the job cancelled, for the completion handler to
        // report. Any other throwable becomes ERROR, and the job then ends normally.
        val result = try {
            withContext(context, block)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            complete(ERROR, e)
            return@launch
        }
        complete(SUCCESS, result)
    }

    init {
        // Runs at once if the job has already ended, and also covers cancellation before the body
        // ever ran.
        job.invokeOnCompletion { if (it is CancellationException) complete(CANCELLED, Unit) }
    }

    val isActive: Boolean
        get() = job.isActive

    fun cancel(cause: CancellationException? = null) {
        job.cancel(cause)
    }

    fun onStart(context: CoroutineContext? = null, block: suspend CoroutineScope.() -> Unit): Coroutine<T> {
        synchronized(lock) {
            if (!started) start = Callback(context) { block() }
        }
        return this
    }

    fun onSuccess(context: CoroutineContext? = null, block: suspend CoroutineScope.(T) -> Unit): Coroutine<T> =
        register(SUCCESS, Callback(context, block)) { success = it }

    fun onError(context: CoroutineContext? = null, block: suspend CoroutineScope.(Throwable) -> Unit): Coroutine<T> =
        register(ERROR, Callback(context, block)) { error = it }

    fun onCancel(context: CoroutineContext? = null, block: suspend CoroutineScope.() -> Unit): Coroutine<T> =
        register(CANCELLED, Callback<Unit>(context) { block() }) { cancel = it }

    /**
     * The callback is set and the state read under one lock, so exactly one side fires it:
     * complete if it came first, otherwise this method, outside the lock. A second registration
     * replaces the first if that one has not fired.
     */
    private fun <V> register(forState: Int, cb: Callback<V>, set: (Callback<V>) -> Unit): Coroutine<T> {
        val late = synchronized(lock) {
            set(cb)
            state == forState
        }
        if (late) fire(cb, forState, value)
        return this
    }

    private fun complete(newState: Int, newValue: Any?) {
        val cb: Callback<*>? = synchronized(lock) {
            // First outcome wins: a cancel arriving after SUCCESS or ERROR was recorded changes
            // nothing.
            if (state != RUNNING) return
            state = newState
            value = newValue
            when (newState) {
                SUCCESS -> success
                ERROR -> error
                else -> cancel
            }
        }
        cb?.let { fire(it, newState, newValue) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun fire(cb: Callback<*>, forState: Int, v: Any?) {
        // onCancel must run even when the cancelled scope is the one it belongs to
        val ctx = (cb.context ?: EmptyCoroutineContext) +
            if (forState == CANCELLED) NonCancellable else EmptyCoroutineContext
        // Success and error callbacks launched into an already cancelled scope are cancelled
        // before they run.
        scope.launch(ctx) { (cb as Callback<Any?>).block(this, v) }
    }
}
