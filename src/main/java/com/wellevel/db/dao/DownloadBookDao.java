/*
 * Declares Room access to t_downloadbook: an upsert of a dbId and srcId pair, a delete by dbId,
 * and a read of every stored row.
 */
package com.wellevel.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.wellevel.db.DownloadBook;

import java.util.List;

@Dao
public interface DownloadBookDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void createOrUpdateBaseBook(DownloadBook baseBook);

    @Query("DELETE from  t_downloadbook where dbId =:dbId")
    void deleteDownloadBook(String dbId);

    @Query("SELECT * FROM t_downloadbook")
    public List<DownloadBook> loadAllDownloadBooks();

}
