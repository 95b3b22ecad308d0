/*
 * Declares the splash-entry operations that SplashDao_Impl runs on t_splash: an insert that keeps
 * the existing row on conflict, an update that replaces it, a count, and three queries filtered by
 * a caller-supplied nowtime. begintime and endTime are compared directly with nowtime, so callers
 * must pass it in the same unit those columns hold. In the available-splash queries, endTime <= 0
 * and maxShowLimit <= 0 count as no limit.
 */
package com.wellevel.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.aws.dao.business.SplashData;

import java.util.List;

@Dao
public interface SplashDao {

    /**
     * 插入开屏广告， 冲突时忽略新插入的
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(SplashData splashData);

    /**
     * 查询可用的开屏
     */
    @Query("SELECT * FROM t_splash where begintime <= :nowtime and (endTime >= :nowtime or endTime <=0) and (showTimes < maxShowLimit or maxShowLimit <= 0) order by posttime desc limit 1")
    SplashData queryAvaliable(long nowtime);

    /**
     * 查询所有可用的开屏
     */
    @Query("SELECT * FROM t_splash where (endTime >= :nowtime or endTime <=0) and (showTimes < maxShowLimit or maxShowLimit <= 0) order by posttime desc ")
    List<SplashData> queryAllAvaliable(long nowtime);

    /**
     * 查询所有过期的开屏
     */
    @Query("SELECT * FROM t_splash where (endTime > 0 and endTime < (:nowtime + 1800)) or (showTimes >= maxShowLimit and maxShowLimit > 0) order by posttime desc ")
    List<SplashData> queryAllExpired(long nowtime);

    /**
     * 更新开屏记录， 如果不存在会自动插入，否则更新记录
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void update(SplashData splashData);

    /**
     * 数量
     */
    @Query("SELECT count(*) FROM t_splash")
    int count();
}
