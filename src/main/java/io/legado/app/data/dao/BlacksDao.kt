/*
 * Room access to the t_blacks table: list, insert or update rows, replacing on conflict, clear the
 * table, and count rows matching a name and/or author. Each count query's level filter decides
 * which field must match.
 */
package io.legado.app.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.allarix.biko.data.entities.Blacks

@Dao
interface BlacksDao {
    @Query("select * from t_blacks")
    fun queryAll(): List<Blacks>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg black: Blacks)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(vararg black: Blacks)

    // level 3 entries block by either the name or the author
    @Query("select count(*) from t_blacks WHERE (name=:name or author=:author) and level=3")
    fun queryWithNameOrAuthor(name: String,author:String):Int
    /**
     * Level 1 rows match on author alone; a count above zero means that author is listed.
     */
    @Query("select count(*) from t_blacks WHERE level=1 and author=:author")
    fun queryWithAuthor(author:String):Int
    /**
     * Level 2 rows match on name alone, whatever the author.
     */
    @Query("select count(*) from t_blacks WHERE level=2 and name=:name")
    fun queryWithName(name:String):Int
    /**
     * Ignores level and requires both fields to match, so it tells whether this exact pair is
     * stored.
     */
    @Query("select count(*) from t_blacks WHERE name=:name AND author=:author")
    fun check(name:String,author:String):Int
    @Query("delete from t_blacks")
    fun deleteAll();
}
