/*
 * Looks up one HttpTTS row by id; null when absent.
 */
package io.legado.app.data.dao

import androidx.room.Dao
import androidx.room.Query
import io.allarix.biko.data.entities.HttpTTS

@Dao
interface HttpTTSDao {
    @Query("select * from httpTTS where id = :id")
    fun get(id: Long): HttpTTS?
}
