/*
 * Fetches a book's directory via the fetcher for its srcId: the remaining entries when info is
 * inited and isPrevEnd, otherwise the full directory from the primary cache.
 */
package com.wellevel.reader.core.view

import com.app.core.content.BookContentFetcherCollection
import com.app.core.content.ReadDirInfo
import com.wellevel.db.BookData

//加载剩余的目录，否则读取完整的缓存目录
internal fun loadRemainDir(book: BookData,info: ReadDirInfo?) : ReadDirInfo?{
    var outDir: ReadDirInfo? = null
    try {
        val fetcher = BookContentFetcherCollection.getContentFetcher(book.srcId)
        outDir = if (info != null && info.isPrevEnd && info.isInited ) {
            BookContentFetcherCollection.getContentFetcher(book.srcId)
                .loadRemainDirectry(book, ReadDirInfo.Copy(info))
        } else {
            fetcher.getFullDirectoryFromPrimaryCacheSync(book)
        }
    } catch (e: Exception) {
        // Any exception from lookup or loading is printed, and null is returned.
        e.printStackTrace()
    }
    return outDir
}
