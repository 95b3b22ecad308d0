/*
 * Invokes the suspend block on the receiver scope and returns its result.
 */
package com.wellevel.reader.core.view

import kotlinx.coroutines.CoroutineScope

private suspend fun <T> CoroutineScope.execute(block: suspend CoroutineScope.() -> T): T {
    return block.invoke(this)
}
