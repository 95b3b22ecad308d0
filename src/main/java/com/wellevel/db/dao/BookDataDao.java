/*
 * Declares Room access to the t_cachebook table. It offers single and batch inserts that replace
 * conflicting rows, and lookups of one row by srcId or by dbId that return null when nothing
 * matches. It also has a chapter-count update keyed by srcId and deletion by srcId.
 */
package com.wellevel.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.wellevel.db.BookData;

import java.util.List;

@Dao
public interface BookDataDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void createOrUpdateBookData(BookData bookData);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertOrUpdateInBatch(List<BookData> bookDataList);

    @Query("SELECT * FROM t_cachebook WHERE srcId= :srcBookId LIMIT 1")
    public BookData getBook(String srcBookId);

    @Query("SELECT * FROM t_cachebook WHERE dbId= :dbId LIMIT 1")
    public BookData getBookByDBId(String dbId);

    /**
     * Returns how many rows were changed; 0 means no row has this srcId.
     */
    @Query("UPDATE t_cachebook SET chaptercount=:chaptercount WHERE srcId=:srcId")
    public int updateChapterCount(String srcId, int chaptercount);

    @Query("DELETE FROM t_cachebook WHERE srcId= :srcId")
    void deleteByBookSrcId(String srcId);
}
