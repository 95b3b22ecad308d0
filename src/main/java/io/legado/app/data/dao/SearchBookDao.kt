/*
 * Queries over cached search results, matched by book url or by name and author.
 */
package io.legado.app.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.allarix.biko.data.entities.SearchBook

@Dao
interface SearchBookDao {
    @Query("select * from searchBooks where bookUrl = :bookUrl")
    fun getSearchBook(bookUrl: String): SearchBook?

    @Query("select coverUrl from searchBooks where name = :name and author = :author and coverUrl is not null and coverUrl <> ''")
    fun getCoverUrls(name: String, author: String): List<String>

    /**
     * The result with the lowest originOrder for that name and author, or null; among ties,
     * whichever row SQLite returns first.
     */
    @Query("select * from searchBooks where name = :name and author = :author order by originOrder limit 1")
    fun getFirstByNameAuthor(name: String, author: String): SearchBook?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg searchBook: SearchBook)
}
