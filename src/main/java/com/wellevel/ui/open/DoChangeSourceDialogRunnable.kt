/*
 * A Runnable whose run does nothing and returns Unit.
 */
package com.wellevel.ui.open

internal class DoChangeSourceDialogRunnable : Runnable {
    override fun run() = Unit
}
