/*
 * Implements the user DAO on top of a RoomDatabase, storing AppDBUser objects as 19-column rows in
 * t_user and reading them back. The constructor builds one insertion adapter whose SQL and bind
 * method turn each field into a positional parameter. createOrUpdateDBUser runs that adapter
 * inside a transaction. getAppUser binds the id, reads at most one row and copies each column back
 * into a new AppDBUser. Booleans are stored as integers, 1 for true and 0 for false, and read back
 * as true for any nonzero value.
 */
package com.wellevel.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellevel.db.AppDBUser;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDBUserDao_Impl implements AppDBUserDao {
  // Database shared by both methods; every transaction and query goes through it.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by each call to createOrUpdateDBUser.
  private final EntityInsertionAdapter<AppDBUser> __insertionAdapterOfAppDBUser;

  public AppDBUserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppDBUser = new EntityInsertionAdapter<AppDBUser>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes SQLite delete any existing row that clashes on a unique key and
        // insert the new one, matching the REPLACE strategy on the interface. The column order
        // here fixes the parameter numbers used in bind.
        return "INSERT OR REPLACE INTO `t_user` (`userID`,`name`,`avatar`,`email`,`loginToken`,`loginMode`,`rateFlag`,`diamonds`,`vipExpired`,`appTime`,`readTime`,`regTime`,`userTags`,`lastSyncTime`,`ulevel`,`removeAd`,`vip`,`deviceToken`,`fcmToken`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppDBUser value) {
        // Nullable String fields go through bindNull, because bindString expects a non-null value.
        if (value.userID == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userID);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.avatar == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.avatar);
        }
        if (value.email == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.email);
        }
        if (value.loginToken == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.loginToken);
        }
        // Primitive fields cannot be null, so they are bound directly; int values widen to long.
        stmt.bindLong(6, value.loginMode);
        final int _tmp;
        // SQLite has no boolean column type, so rateFlag true is bound as 1 and false as 0;
        // removeAd and vip below follow the same rule.
        _tmp = value.rateFlag ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.diamonds);
        stmt.bindLong(9, value.vipExpired);
        stmt.bindLong(10, value.appTime);
        stmt.bindLong(11, value.readTime);
        stmt.bindLong(12, value.regTime);
        if (value.userTags == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.userTags);
        }
        stmt.bindLong(14, value.lastSyncTime);
        stmt.bindLong(15, value.ulevel);
        final int _tmp_1;
        _tmp_1 = value.removeAd ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.vip ? 1 : 0;
        stmt.bindLong(17, _tmp_2);
        if (value.deviceToken == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.deviceToken);
        }
        if (value.fcmToken == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.fcmToken);
        }
      }
    };
  }

  @Override
  public void createOrUpdateDBUser(AppDBUser appUser) {
    // Fails fast if this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // setTransactionSuccessful is reached only if the insert returns normally. If it throws,
      // endTransaction in the finally block ends the transaction without commit, so no partial row
      // is kept.
      __insertionAdapterOfAppDBUser.insert(appUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public AppDBUser getAppUser(String uid) {
    final String _sql = "SELECT * FROM t_user WHERE userID=? LIMIT 1";
    // Takes a query object with one argument slot from Room's pool; it must be handed back by
    // release in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uid binds NULL, and in SQL "userID = NULL" matches no row, so the method then returns
    // null.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor without copying it, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before reading; getColumnIndexOrThrow throws
      // if t_user lacks one of these columns.
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfLoginToken = CursorUtil.getColumnIndexOrThrow(_cursor, "loginToken");
      final int _cursorIndexOfLoginMode = CursorUtil.getColumnIndexOrThrow(_cursor, "loginMode");
      final int _cursorIndexOfRateFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "rateFlag");
      final int _cursorIndexOfDiamonds = CursorUtil.getColumnIndexOrThrow(_cursor, "diamonds");
      final int _cursorIndexOfVipExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "vipExpired");
      final int _cursorIndexOfAppTime = CursorUtil.getColumnIndexOrThrow(_cursor, "appTime");
      final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readTime");
      final int _cursorIndexOfRegTime = CursorUtil.getColumnIndexOrThrow(_cursor, "regTime");
      final int _cursorIndexOfUserTags = CursorUtil.getColumnIndexOrThrow(_cursor, "userTags");
      final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
      final int _cursorIndexOfUlevel = CursorUtil.getColumnIndexOrThrow(_cursor, "ulevel");
      final int _cursorIndexOfRemoveAd = CursorUtil.getColumnIndexOrThrow(_cursor, "removeAd");
      final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
      final int _cursorIndexOfDeviceToken = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceToken");
      final int _cursorIndexOfFcmToken = CursorUtil.getColumnIndexOrThrow(_cursor, "fcmToken");
      final AppDBUser _result;
      // With LIMIT 1 the cursor holds zero or one row; moveToFirst is false when it is empty,
      // which gives the null result.
      if(_cursor.moveToFirst()) {
        _result = new AppDBUser();
        _result.userID = _cursor.getString(_cursorIndexOfUserID);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.avatar = _cursor.getString(_cursorIndexOfAvatar);
        _result.email = _cursor.getString(_cursorIndexOfEmail);
        _result.loginToken = _cursor.getString(_cursorIndexOfLoginToken);
        _result.loginMode = _cursor.getInt(_cursorIndexOfLoginMode);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfRateFlag);
        // Any nonzero stored value counts as true, so a stored 2 reads as true, and 0 as false.
        _result.rateFlag = _tmp != 0;
        _result.diamonds = _cursor.getInt(_cursorIndexOfDiamonds);
        // Time-like fields and vipExpired are read as long, while loginMode, diamonds and ulevel
        // are read as int.
        _result.vipExpired = _cursor.getLong(_cursorIndexOfVipExpired);
        _result.appTime = _cursor.getLong(_cursorIndexOfAppTime);
        _result.readTime = _cursor.getLong(_cursorIndexOfReadTime);
        _result.regTime = _cursor.getLong(_cursorIndexOfRegTime);
        _result.userTags = _cursor.getString(_cursorIndexOfUserTags);
        _result.lastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
        _result.ulevel = _cursor.getInt(_cursorIndexOfUlevel);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfRemoveAd);
        _result.removeAd = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfVip);
        _result.vip = _tmp_2 != 0;
        _result.deviceToken = _cursor.getString(_cursorIndexOfDeviceToken);
        _result.fcmToken = _cursor.getString(_cursorIndexOfFcmToken);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even when reading throws: the cursor is closed first, then the query object goes back
      // to the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
