/*
 * Room interface over t_pushdata that upserts, deletes and looks up push records; getDataByPos
 * filters by pushid and, through LIMIT 1, yields at most one record.
 */
package com.wellevel.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.wellevel.db.PushDetailData;

import java.util.List;

@Dao
public interface PushDetailDataDao {

    @Query("SELECT * FROM t_pushdata WHERE  pushid=:pushid LIMIT 1")
    List<PushDetailData> getDataByPos(int pushid);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void createOrUpdateBookData(PushDetailData data);

    @Delete
    void delete(PushDetailData data);

    @Delete
    void deleteAll(List<PushDetailData> books);
}
