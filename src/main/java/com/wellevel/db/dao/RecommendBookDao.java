/*
 * Room interface over t_recommendbook that upserts recommended books and reads those whose rId
 * equals the given dbId, split by style 0 or 1, with each list capped at 20 rows.
 */
package com.wellevel.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.wellevel.db.RecommendBook;

import java.util.List;

@Dao
public interface RecommendBookDao {

    @Query("SELECT * FROM t_recommendbook WHERE rId= :dbId and style=0 LIMIT 20")
    List<RecommendBook> queryRecommendBooksByDBIdWithCover(String dbId);

    @Query("SELECT * FROM t_recommendbook WHERE rId= :dbId and style=1 LIMIT 20")
    List<RecommendBook> queryRecommendBooksByDBIdWithTextTag(String dbId);

    /**
     * With REPLACE, a clashing row is overwritten rather than raising an error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void createOrUpdateRecommendBookData(RecommendBook data);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrUpdateRecommendBooksBatch(List<RecommendBook> books);
}
