package com.wellevel.ui.open

/**
 * run does nothing, so scheduling this runnable has no effect.
 */
class TTSReaderDoChangeSourceDialogRunnable : Runnable {
    override fun run() {
    }
}
