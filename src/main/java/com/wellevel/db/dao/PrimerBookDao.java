/*
 * Room interface over t_primerbook that picks recommendation lists by tagId, with caps on the
 * unlike column. It also looks books up by dbId or by tagId and bookid, sets unlike, and upserts
 * or deletes books.
 */
package com.wellevel.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.wellevel.db.PrimerBook;

import java.util.List;

@Dao
public interface PrimerBookDao {

    /**
     * Excludes books whose unlike exceeds 30 and returns up to maxCount rows, oldest bookTime
     * first.
     */
    @Query("SELECT * FROM t_primerbook WHERE tagId=:tagId  AND unlike <= 30 ORDER BY bookTime asc LIMIT :maxCount")
    List<PrimerBook> queryRecommendByTagId(int tagId, int maxCount);

    @Query("SELECT * FROM t_primerbook WHERE dbId=:dbId LIMIT 1")
    PrimerBook queryPrimerBookByDBId(String dbId);

    @Query("SELECT * FROM t_primerbook WHERE tagId=:tagId AND bookid=:bookid LIMIT 1")
    PrimerBook queryPrimerBook(int tagId, String bookid);

    /**
     * Updates every row with that tagId and bookid; when nothing matches, nothing changes.
     */
    @Query("UPDATE t_primerbook set unlike=:unlike WHERE tagId=:tagId AND bookid=:bookid")
    void setPrimerBookUnlike(int tagId, String bookid, int unlike);

    @Query("SELECT * FROM t_primerbook WHERE tagId=:tagId AND prior=:prior  AND unlike <= 30 ORDER BY prior LIMIT :maxCount")
    List<PrimerBook> queryRecommendByTagIdOrderByPrior(int tagId, int prior, int maxCount);

    /**
     * Stricter than the other recommendation queries: unlike must be at most 15 and prior at least
     * minPrior, with the lowest prior first.
     */
    @Query("SELECT * FROM t_primerbook WHERE tagId=:tagId AND prior >=:minPrior  AND unlike <= 15 ORDER BY prior LIMIT :maxCount")
    List<PrimerBook> queryRecommendByTagIdWithMinPrior(int tagId, int minPrior, int maxCount);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void createOrUpdatePrimerBookData(PrimerBook primerBook);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void createOrUpdatePrimerBookDatas(List<PrimerBook> primerBooks);

    @Delete
    void delete(PrimerBook book);

    @Delete
    void deleteAll(List<PrimerBook> books);
}
