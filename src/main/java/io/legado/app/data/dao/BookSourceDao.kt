/*
 * Reads and stores book sources keyed by bookSourceUrl; only rows with enabled = 1 are listed.
 */
package io.legado.app.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.allarix.biko.data.entities.BookSource

@Dao
interface BookSourceDao {
    @Query("select * from book_sources where bookSourceUrl = :bookSourceUrl")
    fun getBookSource(bookSourceUrl: String): BookSource?

    @Query("select * from book_sources where enabled = 1")
    fun allEnabled(): List<BookSource>

    /** The group fields of the enabled sources, each possibly naming several groups. */
    @Query("select distinct bookSourceGroup from book_sources where enabled = 1 and trim(bookSourceGroup) <> ''")
    fun liveGroupEnabled(): LiveData<List<String>>

    /**
     * REPLACE deletes a row that clashes on its key and inserts the new one, so every column comes
     * from the argument.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg bookSource: BookSource)
}
