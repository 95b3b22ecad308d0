/*
 * Keeps a per-user shelf of books in the SQLite table t_shelfs through Room, copying each row to
 * and from a FavBook object field by field. The constructor builds every write helper once: an
 * insert adapter that upserts whole objects, a delete adapter keyed on dbId and uid, and five
 * reusable single-statement updates or deletes. Each write method acquires its helper, binds the
 * arguments, runs the SQL inside a transaction and releases the helper in a finally block. Each
 * read borrows a pooled query, binds the user id and any keys, walks the cursor into FavBook
 * objects, strings or a count, then closes the cursor and returns the query. observeNoGroup
 * instead returns LiveData that reruns its query when t_shelfs changes, and every other method
 * first checks it is not being called from inside a suspending transaction.
 */
package com.wellevel.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellevel.db.FavBook;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FavBookDao_Impl implements FavBookDao {
  // The Room database that every adapter, shared statement and query in this class is bound to;
  // transactions opened on it wrap each write, and cursor reads go through it so Room can apply
  // its thread checks and track table changes.
  private final RoomDatabase __db;

  // Upsert helper built once per DAO: it compiles the INSERT OR REPLACE statement on first use and
  // reuses it, binding one FavBook at a time into all 27 columns.
  private final EntityInsertionAdapter<FavBook> __insertionAdapterOfFavBook;

  // Delete helper that removes rows matching an object's dbId and uid; the object's other fields
  // play no part in which row goes.
  private final EntityDeletionOrUpdateAdapter<FavBook> __deletionAdapterOfFavBook;

  // Shared statement behind updateFavBookReadTimeAndResetState; like the four fields below it, it
  // holds one compiled SQL statement that callers acquire, bind, run and release, and a caller
  // arriving while it is held gets a fresh statement rather than overwriting the first caller's
  // bindings.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFavBookReadTimeAndResetState;

  // Shared by deleteFavBookByDBId and deleteFavBookByID, which bind the same two parameters in the
  // same order.
  private final SharedSQLiteStatement __preparedStmtOfDeleteFavBookByDBId;

  // Deletes every shelf row of one user id in a single statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteFavBooksByUID;

  // Sets chaptercount by dbId alone, so the change reaches the matching rows of every uid.
  private final SharedSQLiteStatement __preparedStmtOfUpdateChapterCount;

  // Writes customCoverUrl for one dbId and uid pair and leaves the cover column as it was.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFavBookCover;

  // Builds all write helpers up front; none of them touches the database until first acquired or
  // used, because each hands over its SQL only through createQuery when a statement is compiled.
  public FavBookDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous subclass that supplies the SQL and the binding of one FavBook; the adapter
    // acquires and releases the compiled statement around each insert.
    this.__insertionAdapterOfFavBook = new EntityInsertionAdapter<FavBook>(__db) {
      @Override
      public String createQuery() {
        // The column list and the 27 placeholders must stay in the same order as the bind indexes
        // below: readTime is the ninth column, so it is bound at index 9, and chaptercount is the
        // 26th. With OR REPLACE, a row that hits a key or unique constraint is deleted and the new
        // one written in full, so fields left null or zero on the object overwrite what was
        // stored.
        return "INSERT OR REPLACE INTO `t_shelfs` (`dbId`,`uid`,`srcId`,`bookName`,`author`,`cover`,`brief`,`readOffset`,`readTime`,`readChapterId`,`readChapterName`,`readChapterUrl`,`readChapterPid`,`readChapterIdx`,`latestChapterName`,`latestChapterId`,`readFlag`,`finished`,`updateTime`,`origin`,`customCoverUrl`,`customBrief`,`groupId`,`order`,`type`,`chaptercount`,`readChapterBookId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavBook value) {
        if (value.dbId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.dbId);
        }
        if (value.uid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.uid);
        }
        if (value.srcId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.srcId);
        }
        if (value.bookName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.bookName);
        }
        if (value.author == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.author);
        }
        if (value.cover == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.cover);
        }
        if (value.brief == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.brief);
        }
        // bindLong widens any int value without loss, so int and long fields share the same call.
        stmt.bindLong(8, value.readOffset);
        stmt.bindLong(9, value.readTime);
        if (value.readChapterId == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.readChapterId);
        }
        if (value.readChapterName == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.readChapterName);
        }
        if (value.readChapterUrl == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.readChapterUrl);
        }
        if (value.readChapterPid == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.readChapterPid);
        }
        // readChapterIdx is bound as a long and read back with getLong, unlike the int-read
        // columns around it.
        stmt.bindLong(14, value.readChapterIdx);
        if (value.latestChapterName == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.latestChapterName);
        }
        if (value.latestChapterId == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.latestChapterId);
        }
        stmt.bindLong(17, value.readFlag);
        final int _tmp;
        // SQLite has no boolean type, so finished is stored as 1 or 0; the readers turn any
        // nonzero value back into true.
        _tmp = value.finished ? 1 : 0;
        stmt.bindLong(18, _tmp);
        stmt.bindLong(19, value.updateTime);
        if (value.origin == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.origin);
        }
        if (value.customCoverUrl == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.customCoverUrl);
        }
        if (value.customBrief == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.customBrief);
        }
        // groupId, order, type and chaptercount are bound as integers; order is quoted with
        // backticks in the column list because ORDER is an SQL keyword.
        stmt.bindLong(23, value.groupId);
        stmt.bindLong(24, value.order);
        stmt.bindLong(25, value.type);
        stmt.bindLong(26, value.chaptercount);
        if (value.readChapterBookId == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.readChapterBookId);
        }
      }
    };
    // Deletion adapter; handleMultiple runs this statement once for each object in the list.
    this.__deletionAdapterOfFavBook = new EntityDeletionOrUpdateAdapter<FavBook>(__db) {
      @Override
      public String createQuery() {
        // A row matches only if both dbId and uid are equal; a null in either field binds SQL
        // NULL, which never compares equal, so that object deletes nothing.
        return "DELETE FROM `t_shelfs` WHERE `dbId` = ? AND `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavBook value) {
        // dbId goes to index 1 and uid to index 2, in the same order as the WHERE clause.
        if (value.dbId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.dbId);
        }
        if (value.uid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.uid);
        }
      }
    };
    // Sets readTime on the row matching uid and dbId; the placeholders are readTime, uid, dbId in
    // that order, which the method binds as indexes 1, 2 and 3.
    this.__preparedStmtOfUpdateFavBookReadTimeAndResetState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE t_shelfs SET readTime=? WHERE uid=? AND dbId =?";
        return _query;
      }
    };
    // Placeholder order is uid then dbId, the same as the method parameters.
    this.__preparedStmtOfDeleteFavBookByDBId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM t_shelfs WHERE uid=? AND dbId =?";
        return _query;
      }
    };
    // Removes all of one user's rows in one statement; a null uid matches no row and removes none.
    this.__preparedStmtOfDeleteFavBooksByUID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM t_shelfs WHERE uid=?";
        return _query;
      }
    };
    // chapCount is placeholder 1 and dbId placeholder 2, the reverse of the method's parameter
    // order.
    this.__preparedStmtOfUpdateChapterCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE t_shelfs SET chaptercount=? WHERE dbId=?";
        return _query;
      }
    };
    // Placeholders run customCoverUrl, dbId, uid, so the method binds coverUrl first and uid last,
    // the reverse of its parameter order for the two keys.
    this.__preparedStmtOfUpdateFavBookCover = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update t_shelfs set customCoverUrl=? WHERE dbId=? AND uid=?";
        return _query;
      }
    };
  }

  // Upserts one book in a transaction: setTransactionSuccessful is reached only if insert returns
  // normally, so an exception leaves endTransaction to roll back.
  @Override
  public void createOrUpdateFavBook(final FavBook book) {
    // Room check that throws if this blocking call is made from a context inherited from a
    // suspending transaction without holding that transaction's connection.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavBook.insert(book);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits when the transaction was marked successful and rolls back
      // otherwise; it sits in finally so the connection is never left inside an open transaction.
      __db.endTransaction();
    }
  }

  // Deletes the row for one user and dbId; with no match, or a null argument, nothing changes and
  // no error is raised.
  @Override
  public void deleteFavBookByDBId(final String uid, final String dbId) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released only after it ends, in the finally below, so
    // the shared statement is handed back even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFavBookByDBId.acquire();
    int _argIndex = 1;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    if (dbId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, dbId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing returns the statement for reuse; if it stayed held, every later caller would
      // compile a fresh statement of its own.
      __preparedStmtOfDeleteFavBookByDBId.release(_stmt);
    }
  }

  // Runs the same statement as deleteFavBookByDBId, binding id into the dbId placeholder, so both
  // methods remove the same row for the same arguments.
  @Override
  public void deleteFavBookByID(final String uid, final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFavBookByDBId.acquire();
    int _argIndex = 1;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFavBookByDBId.release(_stmt);
    }
  }

  // Deletes a list of books in one transaction, so either all matching rows go or, on an
  // exception, none do.
  @Override
  public void deleteFavBooks(final List<FavBook> favBooks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the keyed delete once per element; objects with no matching row are passed over
      // silently, an empty list does nothing, and the affected count it returns is not kept.
      __deletionAdapterOfFavBook.handleMultiple(favBooks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Clears a user's whole shelf with one statement inside a transaction.
  @Override
  public void deleteFavBooksByUID(final String uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFavBooksByUID.acquire();
    int _argIndex = 1;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFavBooksByUID.release(_stmt);
    }
  }

  // Reads every row of the user into fresh FavBook objects, highest readTime first; the SQL and
  // mapping match getAllFavBooks.
  @Override
  public List<FavBook> getAddFavBooks(final String uid) {
    // Rows with equal readTime come back in no defined order, since readTime is the only sort key.
    final String _sql = "SELECT * FROM t_shelfs WHERE uid=?  order by readTime desc";
    // Borrows a pooled query object sized for one argument; it is released after the cursor closes
    // and must not be touched afterwards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uid binds SQL NULL, and uid=NULL is never true, so the result is an empty list rather
    // than an error.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread and returns the raw cursor; false asks for no copied
    // cursor and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop, and a missing column throws
      // IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "brief");
      final int _cursorIndexOfReadOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "readOffset");
      final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readTime");
      final int _cursorIndexOfReadChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterId");
      final int _cursorIndexOfReadChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterName");
      final int _cursorIndexOfReadChapterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterUrl");
      final int _cursorIndexOfReadChapterPid = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterPid");
      final int _cursorIndexOfReadChapterIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterIdx");
      final int _cursorIndexOfLatestChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "latestChapterName");
      final int _cursorIndexOfLatestChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "latestChapterId");
      final int _cursorIndexOfReadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "readFlag");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfCustomCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "customCoverUrl");
      final int _cursorIndexOfCustomBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "customBrief");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfChaptercount = CursorUtil.getColumnIndexOrThrow(_cursor, "chaptercount");
      final int _cursorIndexOfReadChapterBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterBookId");
      // Pre-sized to the row count; an empty result gives an empty list, never null.
      final List<FavBook> _result = new ArrayList<FavBook>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FavBook _item;
        _item = new FavBook();
        // getString returns null for a NULL column, so nullable fields come back null.
        _item.dbId = _cursor.getString(_cursorIndexOfDbId);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.srcId = _cursor.getString(_cursorIndexOfSrcId);
        _item.bookName = _cursor.getString(_cursorIndexOfBookName);
        _item.author = _cursor.getString(_cursorIndexOfAuthor);
        _item.cover = _cursor.getString(_cursorIndexOfCover);
        _item.brief = _cursor.getString(_cursorIndexOfBrief);
        _item.readOffset = _cursor.getInt(_cursorIndexOfReadOffset);
        _item.readTime = _cursor.getLong(_cursorIndexOfReadTime);
        _item.readChapterId = _cursor.getString(_cursorIndexOfReadChapterId);
        _item.readChapterName = _cursor.getString(_cursorIndexOfReadChapterName);
        _item.readChapterUrl = _cursor.getString(_cursorIndexOfReadChapterUrl);
        _item.readChapterPid = _cursor.getString(_cursorIndexOfReadChapterPid);
        _item.readChapterIdx = _cursor.getLong(_cursorIndexOfReadChapterIdx);
        _item.latestChapterName = _cursor.getString(_cursorIndexOfLatestChapterName);
        _item.latestChapterId = _cursor.getString(_cursorIndexOfLatestChapterId);
        _item.readFlag = _cursor.getInt(_cursorIndexOfReadFlag);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFinished);
        // Any nonzero stored value maps to true: 1 gives true, 0 gives false.
        _item.finished = _tmp != 0;
        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.origin = _cursor.getString(_cursorIndexOfOrigin);
        _item.customCoverUrl = _cursor.getString(_cursorIndexOfCustomCoverUrl);
        _item.customBrief = _cursor.getString(_cursorIndexOfCustomBrief);
        _item.groupId = _cursor.getInt(_cursorIndexOfGroupId);
        _item.order = _cursor.getInt(_cursorIndexOfOrder);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.chaptercount = _cursor.getInt(_cursorIndexOfChaptercount);
        _item.readChapterBookId = _cursor.getString(_cursorIndexOfReadChapterBookId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool on every path, including when
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns all of the user's shelf rows by readTime descending: rows with readTime 300, 100 and
  // 200 come back as 300, 200, 100.
  @Override
  public List<FavBook> getAllFavBooks(final String uid) {
    final String _sql = "SELECT * FROM t_shelfs WHERE uid=? order by readTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "brief");
      final int _cursorIndexOfReadOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "readOffset");
      final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readTime");
      final int _cursorIndexOfReadChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterId");
      final int _cursorIndexOfReadChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterName");
      final int _cursorIndexOfReadChapterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterUrl");
      final int _cursorIndexOfReadChapterPid = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterPid");
      final int _cursorIndexOfReadChapterIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterIdx");
      final int _cursorIndexOfLatestChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "latestChapterName");
      final int _cursorIndexOfLatestChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "latestChapterId");
      final int _cursorIndexOfReadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "readFlag");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfCustomCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "customCoverUrl");
      final int _cursorIndexOfCustomBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "customBrief");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfChaptercount = CursorUtil.getColumnIndexOrThrow(_cursor, "chaptercount");
      final int _cursorIndexOfReadChapterBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterBookId");
      // getCount makes the cursor count all rows before the loop starts, so the list never has to
      // grow while filling.
      final List<FavBook> _result = new ArrayList<FavBook>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FavBook _item;
        _item = new FavBook();
        _item.dbId = _cursor.getString(_cursorIndexOfDbId);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.srcId = _cursor.getString(_cursorIndexOfSrcId);
        _item.bookName = _cursor.getString(_cursorIndexOfBookName);
        _item.author = _cursor.getString(_cursorIndexOfAuthor);
        _item.cover = _cursor.getString(_cursorIndexOfCover);
        _item.brief = _cursor.getString(_cursorIndexOfBrief);
        _item.readOffset = _cursor.getInt(_cursorIndexOfReadOffset);
        _item.readTime = _cursor.getLong(_cursorIndexOfReadTime);
        _item.readChapterId = _cursor.getString(_cursorIndexOfReadChapterId);
        _item.readChapterName = _cursor.getString(_cursorIndexOfReadChapterName);
        _item.readChapterUrl = _cursor.getString(_cursorIndexOfReadChapterUrl);
        _item.readChapterPid = _cursor.getString(_cursorIndexOfReadChapterPid);
        _item.readChapterIdx = _cursor.getLong(_cursorIndexOfReadChapterIdx);
        _item.latestChapterName = _cursor.getString(_cursorIndexOfLatestChapterName);
        _item.latestChapterId = _cursor.getString(_cursorIndexOfLatestChapterId);
        _item.readFlag = _cursor.getInt(_cursorIndexOfReadFlag);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFinished);
        _item.finished = _tmp != 0;
        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.origin = _cursor.getString(_cursorIndexOfOrigin);
        _item.customCoverUrl = _cursor.getString(_cursorIndexOfCustomCoverUrl);
        _item.customBrief = _cursor.getString(_cursorIndexOfCustomBrief);
        _item.groupId = _cursor.getInt(_cursorIndexOfGroupId);
        _item.order = _cursor.getInt(_cursorIndexOfOrder);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.chaptercount = _cursor.getInt(_cursorIndexOfChaptercount);
        _item.readChapterBookId = _cursor.getString(_cursorIndexOfReadChapterBookId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns just the srcId column of each of the user's rows, highest readTime first, without
  // building FavBook objects.
  @Override
  public List<String> getAllShelfBookIds(final String uid) {
    // SQLite allows ordering by readTime even though only srcId is selected.
    final String _sql = "SELECT srcId FROM t_shelfs WHERE uid=? order by readTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Only one column is selected, so index 0 is srcId; a NULL srcId adds a null entry, and
        // duplicate srcIds are all kept.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same query and mapping as getAllFavBooks, returning the user's rows highest readTime first.
  @Override
  public List<FavBook> getAllShelfBooks(final String uid) {
    final String _sql = "SELECT * FROM t_shelfs WHERE uid=? order by readTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "brief");
      final int _cursorIndexOfReadOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "readOffset");
      final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readTime");
      final int _cursorIndexOfReadChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterId");
      final int _cursorIndexOfReadChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterName");
      final int _cursorIndexOfReadChapterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterUrl");
      final int _cursorIndexOfReadChapterPid = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterPid");
      final int _cursorIndexOfReadChapterIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterIdx");
      final int _cursorIndexOfLatestChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "latestChapterName");
      final int _cursorIndexOfLatestChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "latestChapterId");
      final int _cursorIndexOfReadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "readFlag");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfCustomCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "customCoverUrl");
      final int _cursorIndexOfCustomBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "customBrief");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfChaptercount = CursorUtil.getColumnIndexOrThrow(_cursor, "chaptercount");
      final int _cursorIndexOfReadChapterBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterBookId");
      final List<FavBook> _result = new ArrayList<FavBook>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FavBook _item;
        _item = new FavBook();
        _item.dbId = _cursor.getString(_cursorIndexOfDbId);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.srcId = _cursor.getString(_cursorIndexOfSrcId);
        _item.bookName = _cursor.getString(_cursorIndexOfBookName);
        _item.author = _cursor.getString(_cursorIndexOfAuthor);
        _item.cover = _cursor.getString(_cursorIndexOfCover);
        _item.brief = _cursor.getString(_cursorIndexOfBrief);
        _item.readOffset = _cursor.getInt(_cursorIndexOfReadOffset);
        _item.readTime = _cursor.getLong(_cursorIndexOfReadTime);
        _item.readChapterId = _cursor.getString(_cursorIndexOfReadChapterId);
        _item.readChapterName = _cursor.getString(_cursorIndexOfReadChapterName);
        _item.readChapterUrl = _cursor.getString(_cursorIndexOfReadChapterUrl);
        _item.readChapterPid = _cursor.getString(_cursorIndexOfReadChapterPid);
        _item.readChapterIdx = _cursor.getLong(_cursorIndexOfReadChapterIdx);
        _item.latestChapterName = _cursor.getString(_cursorIndexOfLatestChapterName);
        _item.latestChapterId = _cursor.getString(_cursorIndexOfLatestChapterId);
        _item.readFlag = _cursor.getInt(_cursorIndexOfReadFlag);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFinished);
        _item.finished = _tmp != 0;
        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.origin = _cursor.getString(_cursorIndexOfOrigin);
        _item.customCoverUrl = _cursor.getString(_cursorIndexOfCustomCoverUrl);
        _item.customBrief = _cursor.getString(_cursorIndexOfCustomBrief);
        _item.groupId = _cursor.getInt(_cursorIndexOfGroupId);
        _item.order = _cursor.getInt(_cursorIndexOfOrder);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.chaptercount = _cursor.getInt(_cursorIndexOfChaptercount);
        _item.readChapterBookId = _cursor.getString(_cursorIndexOfReadChapterBookId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same query and mapping as getAllFavBooks, returning all of the user's rows highest readTime
  // first.
  @Override
  public List<FavBook> getDeleteFavBooks(final String uid) {
    final String _sql = "SELECT * FROM t_shelfs WHERE uid=? order by readTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "brief");
      final int _cursorIndexOfReadOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "readOffset");
      final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readTime");
      final int _cursorIndexOfReadChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterId");
      final int _cursorIndexOfReadChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterName");
      final int _cursorIndexOfReadChapterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterUrl");
      final int _cursorIndexOfReadChapterPid = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterPid");
      final int _cursorIndexOfReadChapterIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterIdx");
      final int _cursorIndexOfLatestChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "latestChapterName");
      final int _cursorIndexOfLatestChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "latestChapterId");
      final int _cursorIndexOfReadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "readFlag");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfCustomCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "customCoverUrl");
      final int _cursorIndexOfCustomBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "customBrief");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfChaptercount = CursorUtil.getColumnIndexOrThrow(_cursor, "chaptercount");
      final int _cursorIndexOfReadChapterBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterBookId");
      final List<FavBook> _result = new ArrayList<FavBook>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FavBook _item;
        _item = new FavBook();
        _item.dbId = _cursor.getString(_cursorIndexOfDbId);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.srcId = _cursor.getString(_cursorIndexOfSrcId);
        _item.bookName = _cursor.getString(_cursorIndexOfBookName);
        _item.author = _cursor.getString(_cursorIndexOfAuthor);
        _item.cover = _cursor.getString(_cursorIndexOfCover);
        _item.brief = _cursor.getString(_cursorIndexOfBrief);
        _item.readOffset = _cursor.getInt(_cursorIndexOfReadOffset);
        _item.readTime = _cursor.getLong(_cursorIndexOfReadTime);
        _item.readChapterId = _cursor.getString(_cursorIndexOfReadChapterId);
        _item.readChapterName = _cursor.getString(_cursorIndexOfReadChapterName);
        _item.readChapterUrl = _cursor.getString(_cursorIndexOfReadChapterUrl);
        _item.readChapterPid = _cursor.getString(_cursorIndexOfReadChapterPid);
        _item.readChapterIdx = _cursor.getLong(_cursorIndexOfReadChapterIdx);
        _item.latestChapterName = _cursor.getString(_cursorIndexOfLatestChapterName);
        _item.latestChapterId = _cursor.getString(_cursorIndexOfLatestChapterId);
        _item.readFlag = _cursor.getInt(_cursorIndexOfReadFlag);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFinished);
        _item.finished = _tmp != 0;
        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.origin = _cursor.getString(_cursorIndexOfOrigin);
        _item.customCoverUrl = _cursor.getString(_cursorIndexOfCustomCoverUrl);
        _item.customBrief = _cursor.getString(_cursorIndexOfCustomBrief);
        _item.groupId = _cursor.getInt(_cursorIndexOfGroupId);
        _item.order = _cursor.getInt(_cursorIndexOfOrder);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.chaptercount = _cursor.getInt(_cursorIndexOfChaptercount);
        _item.readChapterBookId = _cursor.getString(_cursorIndexOfReadChapterBookId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up a single row by dbId and uid, returning null when none matches.
  @Override
  public FavBook getShelfBookById(final String uid, final String bookId) {
    // LIMIT 1 caps the result at one row, so if several rows shared the pair only the first that
    // SQLite yields is mapped.
    final String _sql = "SELECT * FROM t_shelfs WHERE dbId= ? AND uid=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // bookId fills the first placeholder, dbId, and uid the second, the reverse of the parameter
    // order.
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    _argIndex = 2;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "brief");
      final int _cursorIndexOfReadOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "readOffset");
      final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readTime");
      final int _cursorIndexOfReadChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterId");
      final int _cursorIndexOfReadChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterName");
      final int _cursorIndexOfReadChapterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterUrl");
      final int _cursorIndexOfReadChapterPid = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterPid");
      final int _cursorIndexOfReadChapterIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterIdx");
      final int _cursorIndexOfLatestChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "latestChapterName");
      final int _cursorIndexOfLatestChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "latestChapterId");
      final int _cursorIndexOfReadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "readFlag");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfCustomCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "customCoverUrl");
      final int _cursorIndexOfCustomBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "customBrief");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfChaptercount = CursorUtil.getColumnIndexOrThrow(_cursor, "chaptercount");
      final int _cursorIndexOfReadChapterBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterBookId");
      final FavBook _result;
      // moveToFirst is false on an empty result, which sends control to the null branch below.
      if(_cursor.moveToFirst()) {
        _result = new FavBook();
        _result.dbId = _cursor.getString(_cursorIndexOfDbId);
        _result.uid = _cursor.getString(_cursorIndexOfUid);
        _result.srcId = _cursor.getString(_cursorIndexOfSrcId);
        _result.bookName = _cursor.getString(_cursorIndexOfBookName);
        _result.author = _cursor.getString(_cursorIndexOfAuthor);
        _result.cover = _cursor.getString(_cursorIndexOfCover);
        _result.brief = _cursor.getString(_cursorIndexOfBrief);
        _result.readOffset = _cursor.getInt(_cursorIndexOfReadOffset);
        _result.readTime = _cursor.getLong(_cursorIndexOfReadTime);
        _result.readChapterId = _cursor.getString(_cursorIndexOfReadChapterId);
        _result.readChapterName = _cursor.getString(_cursorIndexOfReadChapterName);
        _result.readChapterUrl = _cursor.getString(_cursorIndexOfReadChapterUrl);
        _result.readChapterPid = _cursor.getString(_cursorIndexOfReadChapterPid);
        _result.readChapterIdx = _cursor.getLong(_cursorIndexOfReadChapterIdx);
        _result.latestChapterName = _cursor.getString(_cursorIndexOfLatestChapterName);
        _result.latestChapterId = _cursor.getString(_cursorIndexOfLatestChapterId);
        _result.readFlag = _cursor.getInt(_cursorIndexOfReadFlag);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFinished);
        _result.finished = _tmp != 0;
        _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.origin = _cursor.getString(_cursorIndexOfOrigin);
        _result.customCoverUrl = _cursor.getString(_cursorIndexOfCustomCoverUrl);
        _result.customBrief = _cursor.getString(_cursorIndexOfCustomBrief);
        _result.groupId = _cursor.getInt(_cursorIndexOfGroupId);
        _result.order = _cursor.getInt(_cursorIndexOfOrder);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.chaptercount = _cursor.getInt(_cursorIndexOfChaptercount);
        _result.readChapterBookId = _cursor.getString(_cursorIndexOfReadChapterBookId);
      } else {
        // Reached when no row matches the pair, or when either argument is null; callers receive
        // null, not an empty object.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns one page of the user's rows ordered by readTime descending.
  @Override
  public List<FavBook> getShelfBooksFrom(final String uid, final int start, final int count) {
    // SQLite reads LIMIT a, b as offset a and row count b: with start 20 and count 10 the method
    // returns the 21st to 30th rows, and a start past the end gives an empty list.
    final String _sql = "SELECT * FROM t_shelfs WHERE uid=? order by readTime  desc LIMIT ?, ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    // start binds into the offset slot and count into the limit slot; SQLite treats a negative
    // limit as no upper bound.
    _statement.bindLong(_argIndex, start);
    _argIndex = 3;
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "brief");
      final int _cursorIndexOfReadOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "readOffset");
      final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readTime");
      final int _cursorIndexOfReadChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterId");
      final int _cursorIndexOfReadChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterName");
      final int _cursorIndexOfReadChapterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterUrl");
      final int _cursorIndexOfReadChapterPid = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterPid");
      final int _cursorIndexOfReadChapterIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterIdx");
      final int _cursorIndexOfLatestChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "latestChapterName");
      final int _cursorIndexOfLatestChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "latestChapterId");
      final int _cursorIndexOfReadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "readFlag");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfCustomCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "customCoverUrl");
      final int _cursorIndexOfCustomBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "customBrief");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfChaptercount = CursorUtil.getColumnIndexOrThrow(_cursor, "chaptercount");
      final int _cursorIndexOfReadChapterBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterBookId");
      // Holds at most count rows, fewer on the last page.
      final List<FavBook> _result = new ArrayList<FavBook>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FavBook _item;
        _item = new FavBook();
        _item.dbId = _cursor.getString(_cursorIndexOfDbId);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.srcId = _cursor.getString(_cursorIndexOfSrcId);
        _item.bookName = _cursor.getString(_cursorIndexOfBookName);
        _item.author = _cursor.getString(_cursorIndexOfAuthor);
        _item.cover = _cursor.getString(_cursorIndexOfCover);
        _item.brief = _cursor.getString(_cursorIndexOfBrief);
        _item.readOffset = _cursor.getInt(_cursorIndexOfReadOffset);
        _item.readTime = _cursor.getLong(_cursorIndexOfReadTime);
        _item.readChapterId = _cursor.getString(_cursorIndexOfReadChapterId);
        _item.readChapterName = _cursor.getString(_cursorIndexOfReadChapterName);
        _item.readChapterUrl = _cursor.getString(_cursorIndexOfReadChapterUrl);
        _item.readChapterPid = _cursor.getString(_cursorIndexOfReadChapterPid);
        _item.readChapterIdx = _cursor.getLong(_cursorIndexOfReadChapterIdx);
        _item.latestChapterName = _cursor.getString(_cursorIndexOfLatestChapterName);
        _item.latestChapterId = _cursor.getString(_cursorIndexOfLatestChapterId);
        _item.readFlag = _cursor.getInt(_cursorIndexOfReadFlag);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFinished);
        _item.finished = _tmp != 0;
        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.origin = _cursor.getString(_cursorIndexOfOrigin);
        _item.customCoverUrl = _cursor.getString(_cursorIndexOfCustomCoverUrl);
        _item.customBrief = _cursor.getString(_cursorIndexOfCustomBrief);
        _item.groupId = _cursor.getInt(_cursorIndexOfGroupId);
        _item.order = _cursor.getInt(_cursorIndexOfOrder);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.chaptercount = _cursor.getInt(_cursorIndexOfChaptercount);
        _item.readChapterBookId = _cursor.getString(_cursorIndexOfReadChapterBookId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Upserts a whole list inside one transaction, so an exception part-way rolls back the rows
  // already written in this call.
  @Override
  public void insertOrUpdateInBatch(final List<FavBook> books) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Iterates the list, binding and executing the shared insert statement once per book; a
      // later book with the same key replaces an earlier one from the same batch.
      __insertionAdapterOfFavBook.insert(books);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns how many of the user's rows have this dbId, which callers can test against zero.
  @Override
  public int isFavBook(final String uid, final String dbId) {
    // The limit applies to result rows, and count(*) yields exactly one row, so the value is the
    // full count of matches, not a number capped at 1.
    final String _sql = "SELECT count(*) FROM t_shelfs WHERE uid=? AND dbId=? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    if (dbId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dbId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The single count(*) row is read at index 0; the else value of 0 covers a cursor that has
      // no rows.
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

  // Returns LiveData whose value is the user's rows, computed when it gains an observer and again
  // after writes to t_shelfs through this database while it is observed.
  @Override
  public LiveData<List<FavBook>> observeNoGroup(final String uid) {
    // Has no ORDER BY, so list order is whatever SQLite produces and can differ from the readTime
    // order of the other readers.
    final String _sql = "select * from t_shelfs WHERE uid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    // The table array names what to watch, and false means the callable is not wrapped in a
    // transaction; the callable runs on Room's query executor, not on the calling thread.
    return __db.getInvalidationTracker().createLiveData(new String[]{"t_shelfs"}, false, new Callable<List<FavBook>>() {
      @Override
      public List<FavBook> call() throws Exception {
        // Runs off the caller's thread on each refresh, reusing the same bound query object every
        // time.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
          final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "brief");
          final int _cursorIndexOfReadOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "readOffset");
          final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readTime");
          final int _cursorIndexOfReadChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterId");
          final int _cursorIndexOfReadChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterName");
          final int _cursorIndexOfReadChapterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterUrl");
          final int _cursorIndexOfReadChapterPid = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterPid");
          final int _cursorIndexOfReadChapterIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterIdx");
          final int _cursorIndexOfLatestChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "latestChapterName");
          final int _cursorIndexOfLatestChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "latestChapterId");
          final int _cursorIndexOfReadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "readFlag");
          final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
          final int _cursorIndexOfCustomCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "customCoverUrl");
          final int _cursorIndexOfCustomBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "customBrief");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfChaptercount = CursorUtil.getColumnIndexOrThrow(_cursor, "chaptercount");
          final int _cursorIndexOfReadChapterBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterBookId");
          final List<FavBook> _result = new ArrayList<FavBook>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FavBook _item;
            _item = new FavBook();
            _item.dbId = _cursor.getString(_cursorIndexOfDbId);
            _item.uid = _cursor.getString(_cursorIndexOfUid);
            _item.srcId = _cursor.getString(_cursorIndexOfSrcId);
            _item.bookName = _cursor.getString(_cursorIndexOfBookName);
            _item.author = _cursor.getString(_cursorIndexOfAuthor);
            _item.cover = _cursor.getString(_cursorIndexOfCover);
            _item.brief = _cursor.getString(_cursorIndexOfBrief);
            _item.readOffset = _cursor.getInt(_cursorIndexOfReadOffset);
            _item.readTime = _cursor.getLong(_cursorIndexOfReadTime);
            _item.readChapterId = _cursor.getString(_cursorIndexOfReadChapterId);
            _item.readChapterName = _cursor.getString(_cursorIndexOfReadChapterName);
            _item.readChapterUrl = _cursor.getString(_cursorIndexOfReadChapterUrl);
            _item.readChapterPid = _cursor.getString(_cursorIndexOfReadChapterPid);
            _item.readChapterIdx = _cursor.getLong(_cursorIndexOfReadChapterIdx);
            _item.latestChapterName = _cursor.getString(_cursorIndexOfLatestChapterName);
            _item.latestChapterId = _cursor.getString(_cursorIndexOfLatestChapterId);
            _item.readFlag = _cursor.getInt(_cursorIndexOfReadFlag);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFinished);
            _item.finished = _tmp != 0;
            _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _item.origin = _cursor.getString(_cursorIndexOfOrigin);
            _item.customCoverUrl = _cursor.getString(_cursorIndexOfCustomCoverUrl);
            _item.customBrief = _cursor.getString(_cursorIndexOfCustomBrief);
            _item.groupId = _cursor.getInt(_cursorIndexOfGroupId);
            _item.order = _cursor.getInt(_cursorIndexOfOrder);
            _item.type = _cursor.getInt(_cursorIndexOfType);
            _item.chaptercount = _cursor.getInt(_cursorIndexOfChaptercount);
            _item.readChapterBookId = _cursor.getString(_cursorIndexOfReadChapterBookId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the query stays bound for the next refresh.
          _cursor.close();
        }
      }

      // The query is reused on every invalidation, so it is only released once the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Counts the user's rows; a null uid matches none and returns 0.
  @Override
  public int shelfCount(final String uid) {
    final String _sql = "SELECT count(*) FROM t_shelfs WHERE uid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) over no matching rows still yields a single row holding 0.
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

  // Sets chaptercount on every row with this dbId whatever its uid and returns how many rows
  // changed, for example 2 when the book sits on two users' shelves and 0 when none matches.
  @Override
  public int updateChapterCount(final String bookId, final int chapCount) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChapterCount.acquire();
    int _argIndex = 1;
    // chapCount takes index 1 and bookId index 2, matching the SET-then-WHERE placeholder order.
    _stmt.bindLong(_argIndex, chapCount);
    _argIndex = 2;
    if (bookId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookId);
    }
    __db.beginTransaction();
    try {
      // The changed-row count is returned only after the transaction is marked successful, so the
      // finally block commits before the caller sees it.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // The transaction ends before the shared statement is released, so the statement is not
      // handed to another caller while this transaction still uses it.
      __db.endTransaction();
      __preparedStmtOfUpdateChapterCount.release(_stmt);
    }
  }

  // Stores a custom cover URL for one user's book; a null coverUrl writes SQL NULL into
  // customCoverUrl.
  @Override
  public void updateFavBookCover(final String uid, final String dbId, final String coverUrl) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFavBookCover.acquire();
    int _argIndex = 1;
    if (coverUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, coverUrl);
    }
    _argIndex = 2;
    if (dbId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, dbId);
    }
    _argIndex = 3;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFavBookCover.release(_stmt);
    }
  }

  // Stamps readTime on the row for this uid and dbId, which moves it within the readTime-ordered
  // lists above; setting the largest readTime on the shelf puts that book first in getAllFavBooks.
  @Override
  public void updateFavBookReadTimeAndResetState(final String uid, final String dbId,
      final long readTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFavBookReadTimeAndResetState.acquire();
    int _argIndex = 1;
    // readTime takes placeholder 1 because SET comes before WHERE; uid and dbId follow at 2 and 3.
    _stmt.bindLong(_argIndex, readTime);
    _argIndex = 2;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    _argIndex = 3;
    if (dbId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, dbId);
    }
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so a call that matches no row finishes silently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFavBookReadTimeAndResetState.release(_stmt);
    }
  }
}
