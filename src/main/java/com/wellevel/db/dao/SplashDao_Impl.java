/*
 * Persists and reads splash entries in t_splash through Room. The constructor builds two insertion
 * adapters that bind the same eleven fields in the same positional order and differ only in
 * conflict handling. insert uses the IGNORE adapter and update uses the REPLACE one, each inside a
 * transaction. The query methods bind nowtime into their time filters and map rows back into
 * SplashData, closing the cursor and releasing the pooled query in a finally block. count returns
 * the table's row total.
 */
package com.wellevel.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.aws.dao.business.SplashData;

import java.util.ArrayList;
import java.util.List;

public final class SplashDao_Impl implements SplashDao {
  private final RoomDatabase __db;

  /**
   * Used by insert: a row that clashes with an existing key is dropped, and the stored row is left
   * as it was.
   */
  private final EntityInsertionAdapter<SplashData> __insertionAdapterOfSplashData;

  /**
   * Used by update: a clashing row is deleted and replaced, so this adapter both creates new
   * entries and overwrites existing ones.
   */
  private final EntityInsertionAdapter<SplashData> __replaceAdapterOfSplashData;

  public SplashDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSplashData = new EntityInsertionAdapter<SplashData>(__db) {
      @Override
      public String createQuery() {
        // The column order here sets the placeholder numbers that bind uses, and the REPLACE
        // adapter repeats the same order.
        return "INSERT OR IGNORE INTO `t_splash` (`datatype`,`dataid`,`splashUrl`,`splashCachePath`,`posttime`,`uri`,`begintime`,`endTime`,`maxShowLimit`,`showTimes`,`level`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SplashData value) {
        // Strings are bound as NULL when absent. posttime, begintime, endTime, maxShowLimit,
        // showTimes and level are primitives and are always bound as integers.
        if (value.datatype == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.datatype);
        }
        if (value.dataid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.dataid);
        }
        if (value.splashUrl == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.splashUrl);
        }
        if (value.splashCachePath == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.splashCachePath);
        }
        stmt.bindLong(5, value.posttime);
        if (value.uri == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.uri);
        }
        stmt.bindLong(7, value.begintime);
        stmt.bindLong(8, value.endTime);
        stmt.bindLong(9, value.maxShowLimit);
        stmt.bindLong(10, value.showTimes);
        stmt.bindLong(11, value.level);
      }
    };
    this.__replaceAdapterOfSplashData = new EntityInsertionAdapter<SplashData>(__db) {
      @Override
      public String createQuery() {
        // Identical to the IGNORE statement apart from OR REPLACE. The bind method below repeats
        // the same positions, so a new column has to be added to both adapters.
        return "INSERT OR REPLACE INTO `t_splash` (`datatype`,`dataid`,`splashUrl`,`splashCachePath`,`posttime`,`uri`,`begintime`,`endTime`,`maxShowLimit`,`showTimes`,`level`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SplashData value) {
        if (value.datatype == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.datatype);
        }
        if (value.dataid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.dataid);
        }
        if (value.splashUrl == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.splashUrl);
        }
        if (value.splashCachePath == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.splashCachePath);
        }
        stmt.bindLong(5, value.posttime);
        if (value.uri == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.uri);
        }
        stmt.bindLong(7, value.begintime);
        stmt.bindLong(8, value.endTime);
        stmt.bindLong(9, value.maxShowLimit);
        stmt.bindLong(10, value.showTimes);
        stmt.bindLong(11, value.level);
      }
    };
  }

  @Override
  public void insert(final SplashData splashData) {
    __db.assertNotSuspendingTransaction();
    // The transaction rolls back if insert throws, because setTransactionSuccessful is then
    // skipped. Under IGNORE a conflicting row is not an error, so the call returns normally with
    // nothing written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSplashData.insert(splashData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the most recently posted splash that has started, has not ended and has not gone over
   * its show limit, or null when none matches. A row whose showTimes has reached maxShowLimit does
   * not qualify.
   */
  @Override
  public SplashData queryAvaliable(final long nowtime) {
    // nowtime is bound twice, once for each placeholder. For example, with nowtime 100, a row with
    // begintime 50, endTime 0, maxShowLimit 3 and showTimes 2 qualifies. The same row with
    // showTimes 3, or with begintime 150, does not.
    final String _sql = "SELECT * FROM t_splash where begintime <= ? and (endTime >= ? or endTime <=0) and (showTimes < maxShowLimit or maxShowLimit <= 0) order by posttime desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nowtime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, nowtime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDatatype = CursorUtil.getColumnIndexOrThrow(_cursor, "datatype");
      final int _cursorIndexOfDataid = CursorUtil.getColumnIndexOrThrow(_cursor, "dataid");
      final int _cursorIndexOfSplashUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "splashUrl");
      final int _cursorIndexOfSplashCachePath = CursorUtil.getColumnIndexOrThrow(_cursor, "splashCachePath");
      final int _cursorIndexOfPosttime = CursorUtil.getColumnIndexOrThrow(_cursor, "posttime");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final int _cursorIndexOfBegintime = CursorUtil.getColumnIndexOrThrow(_cursor, "begintime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfMaxShowLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "maxShowLimit");
      final int _cursorIndexOfShowTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "showTimes");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final SplashData _result;
      // limit 1 allows at most one row, and an empty cursor yields null, so callers must check for
      // null.
      if(_cursor.moveToFirst()) {
        _result = new SplashData();
        _result.datatype = _cursor.getString(_cursorIndexOfDatatype);
        _result.dataid = _cursor.getString(_cursorIndexOfDataid);
        _result.splashUrl = _cursor.getString(_cursorIndexOfSplashUrl);
        _result.splashCachePath = _cursor.getString(_cursorIndexOfSplashCachePath);
        _result.posttime = _cursor.getLong(_cursorIndexOfPosttime);
        _result.uri = _cursor.getString(_cursorIndexOfUri);
        _result.begintime = _cursor.getLong(_cursorIndexOfBegintime);
        _result.endTime = _cursor.getLong(_cursorIndexOfEndTime);
        _result.maxShowLimit = _cursor.getLong(_cursorIndexOfMaxShowLimit);
        _result.showTimes = _cursor.getInt(_cursorIndexOfShowTimes);
        _result.level = _cursor.getInt(_cursorIndexOfLevel);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SplashData> queryAllAvaliable(final long nowtime) {
    // Unlike queryAvaliable, this query has no begintime condition and no limit, so entries that
    // start after nowtime are included. For example, with nowtime 100, a row with endTime 90 is
    // excluded, while endTime 0 or endTime 120 keeps it.
    final String _sql = "SELECT * FROM t_splash where (endTime >= ? or endTime <=0) and (showTimes < maxShowLimit or maxShowLimit <= 0) order by posttime desc ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nowtime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDatatype = CursorUtil.getColumnIndexOrThrow(_cursor, "datatype");
      final int _cursorIndexOfDataid = CursorUtil.getColumnIndexOrThrow(_cursor, "dataid");
      final int _cursorIndexOfSplashUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "splashUrl");
      final int _cursorIndexOfSplashCachePath = CursorUtil.getColumnIndexOrThrow(_cursor, "splashCachePath");
      final int _cursorIndexOfPosttime = CursorUtil.getColumnIndexOrThrow(_cursor, "posttime");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final int _cursorIndexOfBegintime = CursorUtil.getColumnIndexOrThrow(_cursor, "begintime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfMaxShowLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "maxShowLimit");
      final int _cursorIndexOfShowTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "showTimes");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      // No matching rows gives an empty list, never null.
      final List<SplashData> _result = new ArrayList<SplashData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SplashData _item;
        _item = new SplashData();
        _item.datatype = _cursor.getString(_cursorIndexOfDatatype);
        _item.dataid = _cursor.getString(_cursorIndexOfDataid);
        _item.splashUrl = _cursor.getString(_cursorIndexOfSplashUrl);
        _item.splashCachePath = _cursor.getString(_cursorIndexOfSplashCachePath);
        _item.posttime = _cursor.getLong(_cursorIndexOfPosttime);
        _item.uri = _cursor.getString(_cursorIndexOfUri);
        _item.begintime = _cursor.getLong(_cursorIndexOfBegintime);
        _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.maxShowLimit = _cursor.getLong(_cursorIndexOfMaxShowLimit);
        _item.showTimes = _cursor.getInt(_cursorIndexOfShowTimes);
        _item.level = _cursor.getInt(_cursorIndexOfLevel);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SplashData> queryAllExpired(final long nowtime) {
    // A row counts here when its endTime is positive and earlier than nowtime + 1800, or when its
    // shows have reached a positive limit. For example, with nowtime 1000, endTime 2500 matches
    // because 2500 < 2800, so the same row can also come back from queryAllAvaliable. endTime 0
    // never passes the first test. maxShowLimit 3 with showTimes 3 matches, but maxShowLimit 0
    // never passes the second test.
    final String _sql = "SELECT * FROM t_splash where (endTime > 0 and endTime < (? + 1800)) or (showTimes >= maxShowLimit and maxShowLimit > 0) order by posttime desc ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nowtime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDatatype = CursorUtil.getColumnIndexOrThrow(_cursor, "datatype");
      final int _cursorIndexOfDataid = CursorUtil.getColumnIndexOrThrow(_cursor, "dataid");
      final int _cursorIndexOfSplashUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "splashUrl");
      final int _cursorIndexOfSplashCachePath = CursorUtil.getColumnIndexOrThrow(_cursor, "splashCachePath");
      final int _cursorIndexOfPosttime = CursorUtil.getColumnIndexOrThrow(_cursor, "posttime");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final int _cursorIndexOfBegintime = CursorUtil.getColumnIndexOrThrow(_cursor, "begintime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfMaxShowLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "maxShowLimit");
      final int _cursorIndexOfShowTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "showTimes");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final List<SplashData> _result = new ArrayList<SplashData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SplashData _item;
        _item = new SplashData();
        _item.datatype = _cursor.getString(_cursorIndexOfDatatype);
        _item.dataid = _cursor.getString(_cursorIndexOfDataid);
        _item.splashUrl = _cursor.getString(_cursorIndexOfSplashUrl);
        _item.splashCachePath = _cursor.getString(_cursorIndexOfSplashCachePath);
        _item.posttime = _cursor.getLong(_cursorIndexOfPosttime);
        _item.uri = _cursor.getString(_cursorIndexOfUri);
        _item.begintime = _cursor.getLong(_cursorIndexOfBegintime);
        _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.maxShowLimit = _cursor.getLong(_cursorIndexOfMaxShowLimit);
        _item.showTimes = _cursor.getInt(_cursorIndexOfShowTimes);
        _item.level = _cursor.getInt(_cursorIndexOfLevel);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(final SplashData splashData) {
    __db.assertNotSuspendingTransaction();
    // With REPLACE, an existing row with the same key is deleted and the new one inserted. Every
    // column, showTimes included, takes the passed object's values rather than being merged with
    // the stored row.
    __db.beginTransaction();
    try {
      __replaceAdapterOfSplashData.insert(splashData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT count(*) FROM t_splash";
    // The query takes no bind arguments, so the pooled statement is acquired with a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) returns one row even for an empty table, and that row reads as 0 there. The else
      // branch also gives 0 if the cursor holds no row.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
