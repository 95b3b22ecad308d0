/*
 * Single-book lookup, cover url list and upserts for the books table.
 */
package io.legado.app.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.allarix.biko.data.entities.Book

@Dao
interface BookDao {
    @Query("select * from books where bookUrl = :bookUrl")
    fun getBook(bookUrl: String): Book?

    @Query("select coverUrl from books where name = :name and author = :author and coverUrl is not null and coverUrl <> ''")
    fun getCoverUrls(name: String, author: String): List<String>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg book: Book)

    /**
     * Matches rows by primary key and changes only rows already present, unlike insert, which also
     * adds missing ones.
     */
    @Update
    fun update(vararg book: Book)
}
