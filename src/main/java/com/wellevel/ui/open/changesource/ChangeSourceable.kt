package com.wellevel.ui.open.changesource

import com.app.core.content.zssq.api.bean.ChapterUrl

/** A reader that can switch the chapter to another site, or open the web-source choice. */
interface ChangeSourceable {
    /** Reads the current chapter from [chapterUrl]. */
    fun doChangeSource(chapterUrl: ChapterUrl?)

    /** Opens [ChangeSourceDialog] for the book being read. */
    fun showOpenChangeSourceDialog()
}
