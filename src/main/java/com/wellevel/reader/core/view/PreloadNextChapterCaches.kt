/*
 * Hands each chapter cache to BookContentFetcherCollection.preload in list order; an empty list
 * does nothing.
 */
package com.wellevel.reader.core.view

import com.app.core.content.BookContentFetcherCollection
import com.app.core.content.ChapterContentCache

internal fun preloadNextChapterCaches(chapterCaches: List<ChapterContentCache>) {
    for (chapterCache in chapterCaches) {
        BookContentFetcherCollection.preload(chapterCache)
    }
}
