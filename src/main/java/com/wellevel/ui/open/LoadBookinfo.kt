/*
 * Loads a book's basic info for the given ReadStartData and reports start, success or failure to
 * an optional listener. Each callback is launched on the main dispatcher, and the function returns
 * the Job of the final callback.
 */
package com.wellevel.ui.open

import com.app.core.exception.NetErrorTimeoutException
import com.wellevel.db.BookData
import com.wellevel.reader.core.model.ReadStartData
import com.wellevel.reader.core.view.ReadHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 加载书籍基本信息，结果在主线程中回调给监听器。
 */
suspend fun CoroutineScope.loadBookinfo(listener: ReadHelper.BookReadInfoListener?, readStartData: ReadStartData): Job? {
    // The start callback is launched, not awaited, so loading below begins without waiting for it
    // to run.
    listener?.apply {
        launch(Dispatchers.Main) {
            onLoadStart()
        }
    }
    try {
        // 加载书籍基本信息
        var bookData: BookData? = ReadHelper.loadOpenBookinfo(readStartData)
        if (bookData != null) {
            // 加载书籍基本信息成功，通知监听器
            listener?.apply {
                // This return leaves the whole function, so the failure callback below is skipped
                // after success.
                return launch(Dispatchers.Main) {
                    onBookReadInfoReady(bookData)
                }
            }
        }
        //加载书籍基本信息完毕，通知监听器
        listener?.apply {
            // Reached when bookData is null, which is reported as a NetErrorTimeoutException.
            return launch(Dispatchers.Main) {
                onBookReadInfoFailed(NetErrorTimeoutException())
            }
        }
    } catch (e: Throwable) {
        listener?.apply {
            return launch(Dispatchers.Main) {
                onBookReadInfoFailed(e)
            }
        }
    }
    // Only reached when listener is null.
    return null
}
