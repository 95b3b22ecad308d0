package io.allarix.biko.help

import com.wellevel.ui.App
import io.allarix.biko.data.entities.BookSource

object SourceHelp {
    /** Stores the sources, replacing those with the same url. Blocking. */
    fun insertBookSource(vararg bookSources: BookSource) {
        App.INSTANCE.db.bookSourceDao().insert(*bookSources)
    }
}
