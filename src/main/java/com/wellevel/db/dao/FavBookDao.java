/*
 * Declares Room queries over t_shelfs, most of them filtered to one uid. They cover observing the
 * shelf, counting, paging and listing books sorted by readTime newest first, upserts, deletes, and
 * updates of a single column.
 */
package com.wellevel.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.wellevel.db.FavBook;

import java.util.List;

@Dao
public interface FavBookDao {
    /**
     * Room re-runs this query and emits a new list whenever t_shelfs changes, while the LiveData
     * is observed.
     */
    @Query("select * from t_shelfs WHERE uid=:uid")
    LiveData<List<FavBook>> observeNoGroup(String uid);

    @Query("SELECT count(*) FROM t_shelfs WHERE uid=:uid")
    int shelfCount(String uid);

    /**
     * Returns the number of rows for this uid and dbId; 0 means the book is not on the shelf.
     */
    @Query("SELECT count(*) FROM t_shelfs WHERE uid=:uid AND dbId=:dbId limit 1")
    int isFavBook(String uid, String dbId);

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM t_shelfs WHERE dbId= :dbId AND uid=:uid LIMIT 1")
    FavBook getShelfBookById(String dbId, String uid);


    @Query("SELECT * FROM t_shelfs WHERE uid=:uid order by readTime desc")
    List<FavBook> getAllShelfBooks(String uid);

    /**
     * LIMIT from, pSize skips the first from rows and returns at most pSize. For example, from 20
     * and pSize 10 give the 21st to 30th most recently read books.
     */
    @Query("SELECT * FROM t_shelfs WHERE uid=:uid order by readTime  desc LIMIT :from, :pSize")
    List<FavBook> getShelfBooksFrom(String uid, int from, int pSize);

    @Query("SELECT * FROM t_shelfs WHERE uid=:uid order by readTime desc")
    List<FavBook> getAllFavBooks(String uid);

    @Query("SELECT srcId FROM t_shelfs WHERE uid=:uid order by readTime desc")
    List<String> getAllShelfBookIds(String uid);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrUpdateInBatch(List<FavBook> data);


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void createOrUpdateFavBook(FavBook data);


    @Query("SELECT * FROM t_shelfs WHERE uid=:uid  order by readTime desc")
    List<FavBook> getAddFavBooks(String uid);

    @Query("SELECT * FROM t_shelfs WHERE uid=:uid order by readTime desc")
    List<FavBook> getDeleteFavBooks(String uid);

    @Query("DELETE  FROM t_shelfs WHERE uid=:uid AND dbId =:dbId")
    void deleteFavBookByDBId(String uid, String dbId);

    @Query("DELETE  FROM t_shelfs WHERE uid=:uid AND dbId =:dbId")
    void deleteFavBookByID(String uid, String dbId);

    @Query("DELETE  FROM t_shelfs WHERE uid=:uid")
    void deleteFavBooksByUID(String uid);

    @Delete
    void deleteFavBooks(List<FavBook> books);

    /**
     * Only readTime is written; if no row matches, nothing changes.
     */
    @Query("UPDATE t_shelfs SET readTime=:readTime WHERE uid=:uid AND dbId =:dbId")
    void updateFavBookReadTimeAndResetState(String uid,String dbId,long readTime);

    @Query("update t_shelfs set customCoverUrl=:coverUrl WHERE dbId=:dbId AND uid=:uid")
    void updateFavBookCover(String coverUrl,String dbId,String uid);

    /**
     * Not filtered by uid, so every user's row with this dbId is updated; returns the number of
     * rows changed.
     */
    @Query("UPDATE t_shelfs SET chaptercount=:chaptercount WHERE dbId=:dbId")
    int updateChapterCount(String dbId, int chaptercount);

}
