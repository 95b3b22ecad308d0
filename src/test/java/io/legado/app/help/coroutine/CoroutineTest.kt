/*
 * Checks the callback contract of Coroutine.async. Handlers added after the block has finished
 * still get its result or its error, and cancelling calls onCancel and not onError. Outcomes are
 * passed out through CompletableFuture and read with value(), which waits at most 5 seconds.
 */
package io.legado.app.help.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

class CoroutineTest {
    /**
     * Under a SupervisorJob, the failing block does not cancel the shared scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private fun <T> CompletableFuture<T>.value(): T = get(5, TimeUnit.SECONDS)

    @Test
    fun callbacksRegisteredAfterTheOutcomeStillGetIt() {
        val done = Coroutine.async(scope) { 42 }
        // The sleep lets the block finish before onSuccess is attached, which is the case under
        // test.
        Thread.sleep(200)
        val success = CompletableFuture<Int>()
        done.onSuccess { success.complete(it) }
        assertEquals(42, success.value())

        val failed = Coroutine.async(scope) { error("broken") }
        Thread.sleep(200)
        val error = CompletableFuture<Throwable>()
        // If the failure were reported as success, the future would complete with null. The
        // message "broken" shows that onError received the exception thrown by error().
        failed.onSuccess { error.complete(null) }.onError { error.complete(it) }
        assertEquals("broken", error.value().message)
    }

    @Test
    fun cancellingCallsOnCancelNotOnError() {
        val started = CompletableFuture<Unit>()
        val outcome = CompletableFuture<String>()
        val running = Coroutine.async(scope) {
            started.complete(Unit)
            // Suspends until cancelled. The started future ensures cancel() comes only after the
            // block is running.
            awaitCancellation()
        }.onError { outcome.complete("error") }.onCancel { outcome.complete("cancel") }
        started.value()
        assertTrue(running.isActive)
        running.cancel()
        assertEquals("cancel", outcome.value())
    }
}
