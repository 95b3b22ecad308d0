/*
 * Saves a non-null dir as readingDirInfo and always removes the book's entry from loadingDirTasks.
 */
package com.wellevel.reader.core.view

import com.app.core.content.ReadDirInfo
import com.wellevel.db.BookData

internal fun updateRemainDir(dir : ReadDirInfo?, book: BookData){
    if(dir != null) {
        ReadHelper.readingDirInfo = dir
    }
    val dbId = book.dbIdSafty
    ReadHelper.loadingDirTasks.remove(dbId)
}
