/*
 * Declares Room access to the t_user table: an insert that replaces any row it clashes with, and a
 * lookup by userID.
 */
package com.wellevel.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.wellevel.db.AppDBUser;

@Dao
public interface AppDBUserDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void createOrUpdateDBUser(AppDBUser appUser);

    /**
     * Returns null when no row matches uid.
     */
    @Query("SELECT * FROM t_user WHERE userID=:uid LIMIT 1")
    public AppDBUser getAppUser(String uid);
}
