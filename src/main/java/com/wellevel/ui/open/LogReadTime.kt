/*
 * Forwards read-time logging to the App singleton.
 */
package com.wellevel.ui.open

import com.wellevel.ui.App

/**
 * 记录阅读耗时
 */
fun logReadTime() {
    App.INSTANCE.logReadTime()
}
