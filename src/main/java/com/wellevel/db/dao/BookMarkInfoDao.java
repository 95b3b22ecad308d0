/*
 * Declares the Room operations on the t_bookmark table: an upsert that returns the row id, deletes
 * of one or several bookmarks, and lookups of the bookmarks for a srcId, optionally narrowed to
 * one chapterId.
 */
package com.wellevel.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.wellevel.db.BookMarkInfo;

import java.util.List;

@Dao
public interface BookMarkInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long createOrUpdateBookmark(BookMarkInfo bookmark);

    @Delete
    void deleteBookmark(BookMarkInfo bookmark);

    @Delete
    void deleteBookmarks(List<BookMarkInfo> bookmarks);

    @Query("SELECT * FROM t_bookmark WHERE srcId= :srcId")
    public List<BookMarkInfo> queryBookmarksByBookId(String srcId);

    @Query("SELECT * FROM t_bookmark WHERE srcId= :srcId AND chapterId=:chapterID")
    List<BookMarkInfo> queryBookmarksByBookIdAndChapterId(String srcId,String chapterID);

}
