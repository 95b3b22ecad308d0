/*
 * Saves a bookmark to the in-memory list and the database, then slides its image in by moving
 * bookMarkY from minus the image width to 0 over 1000 ms, repainting about every 50 ms.
 * addBookmarkLambda wraps this as a launchable coroutine block.
 */
package com.wellevel.reader.core.view

import android.graphics.Bitmap
import android.widget.Scroller

import com.app.core.PApp
import com.wellevel.db.BookMarkInfo
import com.wellevel.ui.App
import com.wellevel.util.ToastUtil

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * 书签出现动画
 */
suspend fun BookView.animateAddBookmark(bookmark: BookMarkInfo) {
    isBookMarkAnimation = true
    try {
        bookmarkUiList.add(bookmark)
        App.INSTANCE.dbHelper.createOrUpdateBookmark(bookmark)
        ToastUtil.showToast("书签添加成功")
        val bm: Bitmap = bookmarkDrawable() ?: return
        val scroller = Scroller(PApp.getApp())
        scroller.startScroll(0, -bm.width, 0, 0, 1000)
        // finalY gives the Scroller its travel to 0, since startScroll was given no vertical
        // distance.
        scroller.finalY = 0
        while (!scroller.isFinished) {
            scroller.computeScrollOffset()
            bookMarkY = scroller.currY
            delay(50L)
            post { repaint() }
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine still stops; other errors are only logged.
        throw e
    } catch (e: Throwable) {
        e.printStackTrace()
    } finally {
        bookMarkY = 0
        isBookMarkAnimation = false
    }
}

fun addBookmarkLambda(bookmark: BookMarkInfo, thisRef: BookView): suspend CoroutineScope.() -> Unit =
    { thisRef.animateAddBookmark(bookmark) }
