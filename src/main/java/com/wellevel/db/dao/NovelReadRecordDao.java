/*
 * Room interface over t_bookhistory that lists a user's reading records newest first, finds or
 * counts a record by uid and dbId, and upserts or deletes records.
 */
package com.wellevel.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.wellevel.db.NovelReadRecord;

import java.util.List;

@Dao
public interface NovelReadRecordDao {
    /**
     * In SQLite, LIMIT a, b skips a rows and returns b. So from=20 and pSize=10 returns the 21st
     * to 30th most recently read records for that uid.
     */
    @Query("SELECT * FROM t_bookhistory WHERE uid=:uid order by readTime desc LIMIT :from, :pSize")
    List<NovelReadRecord> getReadRecordsByFrom(String uid, int from, int pSize);

    /**
     * There is no uid filter, so this returns the latest record across all users, or null when the
     * table is empty.
     */
    @Query("SELECT * FROM t_bookhistory  order by readTime desc LIMIT 1")
    NovelReadRecord getLastestRecord();

    @Query("SELECT * FROM t_bookhistory WHERE dbId= :dbId AND uid=:userID LIMIT 1")
    NovelReadRecord getReadRecord(String userID, String dbId);

    @Query("SELECT * FROM t_bookhistory WHERE dbId= :dbId AND uid=:userID LIMIT 1")
    NovelReadRecord getReadRecordsByFrom(String userID, String dbId);

    /**
     * Returns a count, where nonzero means the uid and dbId pair has a record.
     */
    @Query("SELECT count(*) FROM t_bookhistory WHERE uid=:uid AND dbId=:dbId limit 1")
    int isRecord(String uid, String dbId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void createOrUpdateReadRecord(NovelReadRecord readRecord);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void createOrUpdateReadRecords(List<NovelReadRecord> records);

    @Delete
    void deleteReadBookRecord(NovelReadRecord recordData);
}
