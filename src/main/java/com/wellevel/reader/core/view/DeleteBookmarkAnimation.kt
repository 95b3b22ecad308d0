/*
 * Deletes each bookmark whose readoffset falls on the page shown by bookBodyView, from the
 * in-memory list and the database, then slides the bookmark image out by moving bookMarkY from 0
 * to minus its height over 1000 ms, repainting every 30 ms.
 */
package com.wellevel.reader.core.view

import android.graphics.Bitmap
import android.widget.Scroller

import com.wellevel.db.BookMarkInfo
import com.wellevel.ui.App

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * 删除书签动画，页内的所有书签将会被删除
 */
suspend fun BookView.animateDeleteBookmarks(bookBodyView: BookBodyView) {
    try {
        val bm: Bitmap = bookmarkDrawable() ?: return
        isBookMarkAnimation = true
        // 隐藏书签
        val scroller = Scroller(App.INSTANCE)
        scroller.startScroll(0, 0, 0, -bm.height, 1000)
        scroller.finalY = -bm.height
        val startRPos = bookBodyView.startPosition
        val endRPos = bookBodyView.endPosition
        val deleteList: MutableList<BookMarkInfo> = ArrayList()
        for (markInfo in bookmarkUiList) {
            val rn = markInfo.readoffset
            // The range is half-open: with start 100 and end 200, an offset of 100 is deleted and
            // 200 is kept.
            if (rn >= startRPos && rn < endRPos) {
                deleteList.add(markInfo)
            }
        }
        // 删除书签缓存
        bookmarkUiList.removeAll(deleteList)
        App.INSTANCE.dbHelper.deleteBookmarks(deleteList)

        while (!scroller.isFinished) {
            scroller.computeScrollOffset()
            bookMarkY = scroller.currY
            repaint()
            delay(30L)
        }
    } catch (e: Throwable) {
    }

    bookMarkY = 0
    isBookMarkAnimation = false
    isTouchBookMark = false
}

fun deleteBookMarkLambda(bookBodyView: BookBodyView, thisRef: BookView): suspend CoroutineScope.() -> Unit =
    { thisRef.animateDeleteBookmarks(bookBodyView) }
