/*
 * Declares Room access to t_notice: single and batch upserts, paging newest first by posttime,
 * lookup by channel and data id, clearing the table, and reading the newest posttime for a
 * channel.
 */
package com.wellevel.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.aws.dao.business.NoticeData;

import java.util.List;

@Dao
public interface NoticeDataDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrUpdate(NoticeData noticeData);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrUpdateInBatch(List<NoticeData> list);

    /**
     * Parameters bind by name, so offset feeds OFFSET and pageSize feeds LIMIT, whatever their
     * order in the signature.
     */
    @Query("SELECT * FROM t_notice order by posttime desc limit :pageSize offset :offset")
    List<NoticeData> queryPage(int offset, int pageSize);

    @Query("SELECT * FROM t_notice WHERE dataid=:dataid AND datatype=:channelId")
    NoticeData query(String channelId, String dataid);

    @Query("DELETE FROM t_notice ")
    void clearAll();

    @Query("SELECT posttime FROM t_notice WHERE datatype=:channelId order by posttime desc limit 1")
    long latestNoticeTimeStamp(String channelId);
}
