/*
 * Reads and writes the chapters table, filtered by book url and ordered by the chapter index.
 */
package io.legado.app.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.allarix.biko.data.entities.BookChapter

@Dao
interface BookChapterDao {
    /**
     * `index` is quoted because INDEX is an SQL keyword. This one-shot read blocks, while
     * observeByBook emits again on every change to the table.
     */
    @Query("select * from chapters where bookUrl = :bookUrl order by `index`")
    fun getChapterList(bookUrl: String): List<BookChapter>

    @Query("select * from chapters where bookUrl = :bookUrl order by `index`")
    fun observeByBook(bookUrl: String): LiveData<List<BookChapter>>

    /** Chapters whose title contains [key]. */
    @Query("select * from chapters where bookUrl = :bookUrl and title like '%' || :key || '%' order by `index`")
    fun liveDataSearch(bookUrl: String, key: String): LiveData<List<BookChapter>>

    /**
     * Null when the book has no chapter with that index.
     */
    @Query("select * from chapters where bookUrl = :bookUrl and `index` = :index")
    fun getChapter(bookUrl: String, index: Int): BookChapter?

    @Query("select count(*) from chapters where bookUrl = :bookUrl")
    fun getChapterCount(bookUrl: String): Int

    /**
     * A row that clashes on the primary key or a unique index is deleted, and the new one is
     * inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg bookChapter: BookChapter)

    @Query("delete from chapters where bookUrl = :bookUrl")
    fun delByBook(bookUrl: String)
}
