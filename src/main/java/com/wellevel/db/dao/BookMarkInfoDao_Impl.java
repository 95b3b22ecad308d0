/*
 * Carries out the BookMarkInfoDao operations against a RoomDatabase with explicitly bound SQL. The
 * constructor builds two reusable adapters. One binds all fourteen bookmark columns into an INSERT
 * OR REPLACE, and the other binds only id into a DELETE. The write methods run these adapters
 * inside a transaction on the shared database. The two queries bind their arguments, walk the
 * cursor and copy every column into a fresh BookMarkInfo. No field changes after construction, so
 * each call is independent of earlier ones.
 */
package com.wellevel.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellevel.db.BookMarkInfo;

import java.util.ArrayList;
import java.util.List;

public final class BookMarkInfoDao_Impl implements BookMarkInfoDao {
  /**
   * Database that every statement runs on; each write method opens and ends its own transaction on
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Reused for every upsert; it holds the insert SQL and the mapping from fields to placeholder
   * positions.
   */
  private final EntityInsertionAdapter<BookMarkInfo> __insertionAdapterOfBookMarkInfo;

  /**
   * Reused for single and batch deletes; it matches rows by id alone.
   */
  private final EntityDeletionOrUpdateAdapter<BookMarkInfo> __deletionAdapterOfBookMarkInfo;

  public BookMarkInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookMarkInfo = new EntityInsertionAdapter<BookMarkInfo>(__db) {
      @Override
      public String createQuery() {
        // Placeholders are 1-based and follow the column list, so bind below must use the same
        // order. nullif(?, 0) turns an id of 0 into NULL. When id is an integer primary key,
        // SQLite then assigns a fresh rowid, so a bookmark with id 0 is inserted as a new row,
        // while a non-zero id that already exists replaces that row.
        return "INSERT OR REPLACE INTO `t_bookmark` (`id`,`dbId`,`srcId`,`readoffset`,`chapterId`,`chapterName`,`chapterUrl`,`bookName`,`author`,`chapterIdx`,`p_id`,`firstLine`,`readTime`,`bookOrigin`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookMarkInfo value) {
        // id is a primitive long and is bound as it is; the SQL's nullif maps 0 to NULL.
        stmt.bindLong(1, value.id);
        // Each String field is checked first because bindString does not accept null; a null field
        // is stored as SQL NULL.
        if (value.dbId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.dbId);
        }
        if (value.srcId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.srcId);
        }
        // readoffset, chapterIdx and readTime are primitives and are always bound as integers, so
        // this adapter never stores NULL in those columns.
        stmt.bindLong(4, value.readoffset);
        if (value.chapterId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.chapterId);
        }
        if (value.chapterName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.chapterName);
        }
        if (value.chapterUrl == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.chapterUrl);
        }
        if (value.bookName == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.bookName);
        }
        if (value.author == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.author);
        }
        stmt.bindLong(10, value.chapterIdx);
        if (value.p_id == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.p_id);
        }
        if (value.firstLine == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.firstLine);
        }
        stmt.bindLong(13, value.readTime);
        if (value.bookOrigin == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.bookOrigin);
        }
      }
    };
    this.__deletionAdapterOfBookMarkInfo = new EntityDeletionOrUpdateAdapter<BookMarkInfo>(__db) {
      @Override
      public String createQuery() {
        // Only the id of the passed bookmark matters; an id that matches no row deletes nothing
        // and raises no error.
        return "DELETE FROM `t_bookmark` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookMarkInfo value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public long createOrUpdateBookmark(BookMarkInfo bookmark) {
    // Fails fast if called inside a suspending transaction, since this method blocks the calling
    // thread.
    __db.assertNotSuspendingTransaction();
    // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the insert back.
    __db.beginTransaction();
    try {
      // Returns the rowid of the written row; for id 0 that is the newly assigned id. A caller
      // that later deletes this bookmark must copy that id back into it, because deletes match on
      // id.
      long _result = __insertionAdapterOfBookMarkInfo.insertAndReturnId(bookmark);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBookmark(BookMarkInfo bookmark) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds this bookmark's id and runs the DELETE once.
      __deletionAdapterOfBookMarkInfo.handle(bookmark);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBookmarks(List<BookMarkInfo> bookmarks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per element inside this single transaction. On success
      // every delete commits; on an exception none do. An empty list changes nothing.
      __deletionAdapterOfBookMarkInfo.handleMultiple(bookmarks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<BookMarkInfo> queryBookmarksByBookId(String srcId) {
    final String _sql = "SELECT * FROM t_bookmark WHERE srcId= ?";
    // Takes a pooled query holder sized for one argument; the finally block below must release it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null srcId binds NULL, and srcId = NULL is never true in SQL, so a null argument returns
    // an empty list, not the rows whose srcId is NULL.
    if (srcId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, srcId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the read with no cancellation signal; the finally block closes the cursor even if
    // mapping throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws
      // IllegalArgumentException rather than reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
      final int _cursorIndexOfReadoffset = CursorUtil.getColumnIndexOrThrow(_cursor, "readoffset");
      final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
      final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterName");
      final int _cursorIndexOfChapterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterUrl");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfChapterIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIdx");
      final int _cursorIndexOfPId = CursorUtil.getColumnIndexOrThrow(_cursor, "p_id");
      final int _cursorIndexOfFirstLine = CursorUtil.getColumnIndexOrThrow(_cursor, "firstLine");
      final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readTime");
      final int _cursorIndexOfBookOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "bookOrigin");
      // Sized to the row count so the list does not grow during the loop; zero rows give an empty,
      // non-null list.
      final List<BookMarkInfo> _result = new ArrayList<BookMarkInfo>(_cursor.getCount());
      // Each row becomes a new BookMarkInfo with all fourteen columns copied. The getters used
      // must match the entity's field types: getInt for readoffset, and getLong for id, chapterIdx
      // and readTime.
      while (_cursor.moveToNext()) {
        final BookMarkInfo _item;
        _item = new BookMarkInfo();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpDbId;
        _tmpDbId = _cursor.getString(_cursorIndexOfDbId);
        _item.dbId = _tmpDbId;
        final String _tmpSrcId;
        _tmpSrcId = _cursor.getString(_cursorIndexOfSrcId);
        _item.srcId = _tmpSrcId;
        final int _tmpReadoffset;
        // readoffset is read with getInt, so only values in the int range come back unchanged.
        _tmpReadoffset = _cursor.getInt(_cursorIndexOfReadoffset);
        _item.readoffset = _tmpReadoffset;
        final String _tmpChapterId;
        _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
        _item.chapterId = _tmpChapterId;
        final String _tmpChapterName;
        _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
        _item.chapterName = _tmpChapterName;
        final String _tmpChapterUrl;
        _tmpChapterUrl = _cursor.getString(_cursorIndexOfChapterUrl);
        _item.chapterUrl = _tmpChapterUrl;
        final String _tmpBookName;
        _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
        _item.bookName = _tmpBookName;
        final String _tmpAuthor;
        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        _item.author = _tmpAuthor;
        final long _tmpChapterIdx;
        _tmpChapterIdx = _cursor.getLong(_cursorIndexOfChapterIdx);
        _item.chapterIdx = _tmpChapterIdx;
        final String _tmpP_id;
        _tmpP_id = _cursor.getString(_cursorIndexOfPId);
        _item.p_id = _tmpP_id;
        final String _tmpFirstLine;
        _tmpFirstLine = _cursor.getString(_cursorIndexOfFirstLine);
        _item.firstLine = _tmpFirstLine;
        final long _tmpReadTime;
        _tmpReadTime = _cursor.getLong(_cursorIndexOfReadTime);
        _item.readTime = _tmpReadTime;
        final String _tmpBookOrigin;
        _tmpBookOrigin = _cursor.getString(_cursorIndexOfBookOrigin);
        _item.bookOrigin = _tmpBookOrigin;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor before returning the statement to the pool; the statement must not be
      // used after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BookMarkInfo> queryBookmarksByBookIdAndChapterId(String srcId, String chapterID) {
    // Same mapping as queryBookmarksByBookId, with a second placeholder for chapterId.
    final String _sql = "SELECT * FROM t_bookmark WHERE srcId= ? AND chapterId=?";
    // Sized for two arguments, bound at indexes 1 and 2 in the order the placeholders appear.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (srcId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, srcId);
    }
    _argIndex = 2;
    // A null chapterID likewise matches no row, so a null in either argument yields an empty list.
    if (chapterID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chapterID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
      final int _cursorIndexOfReadoffset = CursorUtil.getColumnIndexOrThrow(_cursor, "readoffset");
      final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
      final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterName");
      final int _cursorIndexOfChapterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterUrl");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfChapterIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIdx");
      final int _cursorIndexOfPId = CursorUtil.getColumnIndexOrThrow(_cursor, "p_id");
      final int _cursorIndexOfFirstLine = CursorUtil.getColumnIndexOrThrow(_cursor, "firstLine");
      final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readTime");
      final int _cursorIndexOfBookOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "bookOrigin");
      // Each matching row is mapped exactly as in queryBookmarksByBookId.
      final List<BookMarkInfo> _result = new ArrayList<BookMarkInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BookMarkInfo _item;
        _item = new BookMarkInfo();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpDbId;
        _tmpDbId = _cursor.getString(_cursorIndexOfDbId);
        _item.dbId = _tmpDbId;
        final String _tmpSrcId;
        _tmpSrcId = _cursor.getString(_cursorIndexOfSrcId);
        _item.srcId = _tmpSrcId;
        final int _tmpReadoffset;
        _tmpReadoffset = _cursor.getInt(_cursorIndexOfReadoffset);
        _item.readoffset = _tmpReadoffset;
        final String _tmpChapterId;
        _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
        _item.chapterId = _tmpChapterId;
        final String _tmpChapterName;
        _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
        _item.chapterName = _tmpChapterName;
        final String _tmpChapterUrl;
        _tmpChapterUrl = _cursor.getString(_cursorIndexOfChapterUrl);
        _item.chapterUrl = _tmpChapterUrl;
        final String _tmpBookName;
        _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
        _item.bookName = _tmpBookName;
        final String _tmpAuthor;
        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        _item.author = _tmpAuthor;
        final long _tmpChapterIdx;
        _tmpChapterIdx = _cursor.getLong(_cursorIndexOfChapterIdx);
        _item.chapterIdx = _tmpChapterIdx;
        final String _tmpP_id;
        _tmpP_id = _cursor.getString(_cursorIndexOfPId);
        _item.p_id = _tmpP_id;
        final String _tmpFirstLine;
        _tmpFirstLine = _cursor.getString(_cursorIndexOfFirstLine);
        _item.firstLine = _tmpFirstLine;
        final long _tmpReadTime;
        _tmpReadTime = _cursor.getLong(_cursorIndexOfReadTime);
        _item.readTime = _tmpReadTime;
        final String _tmpBookOrigin;
        _tmpBookOrigin = _cursor.getString(_cursorIndexOfBookOrigin);
        _item.bookOrigin = _tmpBookOrigin;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Released in finally so the pooled query returns to the pool even when a column lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
