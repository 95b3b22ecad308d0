/*
 * Implements DownloadBookDao on a RoomDatabase. The constructor prepares an INSERT OR REPLACE
 * adapter and a reusable DELETE statement. The write methods run these inside a transaction, and
 * loadAllDownloadBooks maps every t_downloadbook row into a DownloadBook.
 */
package com.wellevel.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellevel.db.DownloadBook;

import java.util.ArrayList;
import java.util.List;

public final class DownloadBookDao_Impl implements DownloadBookDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DownloadBook> __insertionAdapterOfDownloadBook;

  /**
   * One compiled DELETE shared across calls; acquire hands it out, and release must return it
   * after each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteDownloadBook;

  public DownloadBookDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadBook = new EntityInsertionAdapter<DownloadBook>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that clashes on a unique key is replaced rather than
        // rejected.
        return "INSERT OR REPLACE INTO `t_downloadbook` (`dbId`,`srcId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadBook value) {
        // Null fields are bound as SQL NULL, since bindString cannot take null.
        if (value.dbId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.dbId);
        }
        if (value.srcId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.srcId);
        }
      }
    };
    this.__preparedStmtOfDeleteDownloadBook = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from  t_downloadbook where dbId =?";
        return _query;
      }
    };
  }

  @Override
  public void createOrUpdateBaseBook(DownloadBook baseBook) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An exception here skips setTransactionSuccessful, so endTransaction rolls the insert back.
      __insertionAdapterOfDownloadBook.insert(baseBook);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDownloadBook(String dbId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDownloadBook.acquire();
    int _argIndex = 1;
    // A null dbId binds NULL, and dbId = NULL matches no row, so nothing is deleted.
    if (dbId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, dbId);
    }
    __db.beginTransaction();
    try {
      // The affected-row count is discarded; deleting a dbId that is not stored is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after the transaction ends, so the next delete can reuse the compiled
      // statement.
      __preparedStmtOfDeleteDownloadBook.release(_stmt);
    }
  }

  @Override
  public List<DownloadBook> loadAllDownloadBooks() {
    final String _sql = "SELECT * FROM t_downloadbook";
    // The query has no placeholders, so the holder is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
      // An empty table gives an empty list.
      final List<DownloadBook> _result = new ArrayList<DownloadBook>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadBook _item;
        _item = new DownloadBook();
        final String _tmpDbId;
        _tmpDbId = _cursor.getString(_cursorIndexOfDbId);
        _item.dbId = _tmpDbId;
        final String _tmpSrcId;
        _tmpSrcId = _cursor.getString(_cursorIndexOfSrcId);
        _item.srcId = _tmpSrcId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
