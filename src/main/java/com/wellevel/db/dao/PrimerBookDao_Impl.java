/*
 * Reads and writes rows of the t_primerbook table through Room and maps each row to a PrimerBook
 * object, one column at a time. The constructor builds three reusable SQL helpers over one
 * RoomDatabase: an INSERT OR REPLACE adapter that binds all 27 columns, a DELETE adapter keyed on
 * tagId and bookid, and a shared UPDATE statement for the unlike column. Each write method wraps
 * its helper in a begin, mark-successful and end transaction, so a thrown exception rolls the
 * change back. Each query method takes a pooled RoomSQLiteQuery and binds its arguments. It then
 * copies cursor rows into new PrimerBook objects and, in a finally block, closes the cursor before
 * it returns the query to the pool.
 */
package com.wellevel.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellevel.db.PrimerBook;

import java.util.ArrayList;
import java.util.List;

/**
 * Silences unchecked and deprecation warnings for the whole class; it has no effect at run time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PrimerBookDao_Impl implements PrimerBookDao {
  // Database that every statement runs against; it also supplies the transaction calls that
  // bracket each write.
  private final RoomDatabase __db;

  // Binds one PrimerBook per execution into the 27 placeholders of the INSERT OR REPLACE
  // statement; the list form runs it once per element.
  private final EntityInsertionAdapter<PrimerBook> __insertionAdapterOfPrimerBook;

  // Deletes by the pair (tagId, bookid); only those two fields of the passed object are read, so
  // its other field values make no difference.
  private final EntityDeletionOrUpdateAdapter<PrimerBook> __deletionAdapterOfPrimerBook;

  // One shared compiled UPDATE for the unlike column; setPrimerBookUnlike acquires it and releases
  // it around each use so that two callers never work on the same bound arguments.
  private final SharedSQLiteStatement __preparedStmtOfSetPrimerBookUnlike;

  // Only stores the database and defines the three helpers; no SQL is executed here.
  public PrimerBookDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPrimerBook = new EntityInsertionAdapter<PrimerBook>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes this an upsert: a row that collides with an existing row on a
        // uniqueness constraint of the table replaces that row instead of failing, which is what
        // the create-or-update methods rely on. The column order here fixes the placeholder
        // numbers used in bind below.
        return "INSERT OR REPLACE INTO `t_primerbook` (`tagId`,`bookid`,`pos`,`prior`,`bookTime`,`title`,`cover`,`brief`,`downloadUrl`,`finished`,`author`,`src_type`,`words`,`chaptercount`,`dirId`,`lastUpdateTime`,`cateName`,`lastSyncTime`,`dbId`,`sortid`,`hasDir`,`dirUrl`,`infoUrl`,`score`,`retainCount`,`usercount`,`unlike`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Numbers each placeholder in the same order as the column list; moving a column in
      // createQuery without renumbering here would store values in the wrong columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, PrimerBook value) {
        stmt.bindLong(1, value.tagId);
        // Each string field is checked for null because the Android bindString rejects a null
        // argument; a null field is stored as SQL NULL instead.
        if (value.bookid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.bookid);
        }
        // pos, prior, bookTime and the other integer fields all go through bindLong; int values
        // widen to long without loss.
        stmt.bindLong(3, value.pos);
        stmt.bindLong(4, value.prior);
        stmt.bindLong(5, value.bookTime);
        if (value.title == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.title);
        }
        if (value.cover == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.cover);
        }
        if (value.brief == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.brief);
        }
        if (value.downloadUrl == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.downloadUrl);
        }
        // SQLite has no boolean type, so finished is stored as 1 or 0; the queries below turn any
        // non-zero value back into true.
        final int _tmp;
        _tmp = value.finished ? 1 : 0;
        stmt.bindLong(10, _tmp);
        if (value.author == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.author);
        }
        stmt.bindLong(12, value.src_type);
        stmt.bindLong(13, value.words);
        stmt.bindLong(14, value.chaptercount);
        if (value.dirId == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.dirId);
        }
        stmt.bindLong(16, value.lastUpdateTime);
        if (value.cateName == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.cateName);
        }
        stmt.bindLong(18, value.lastSyncTime);
        if (value.dbId == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.dbId);
        }
        // sortid is written and later read as a long, so its full 64-bit range round-trips.
        stmt.bindLong(20, value.sortid);
        final int _tmp_1;
        _tmp_1 = value.hasDir ? 1 : 0;
        stmt.bindLong(21, _tmp_1);
        if (value.dirUrl == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.dirUrl);
        }
        if (value.infoUrl == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.infoUrl);
        }
        // score and retainCount go in as doubles, but the query methods read them back with
        // getFloat, so a value comes back at float precision.
        stmt.bindDouble(24, value.score);
        stmt.bindDouble(25, value.retainCount);
        stmt.bindLong(26, value.usercount);
        // unlike is the column that the recommendation queries filter on (at most 30, or at most
        // 15) and that setPrimerBookUnlike overwrites.
        stmt.bindLong(27, value.unlike);
      }
    };
    // This DELETE runs once for each object handed to handle or handleMultiple.
    this.__deletionAdapterOfPrimerBook = new EntityDeletionOrUpdateAdapter<PrimerBook>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `t_primerbook` WHERE `tagId` = ? AND `bookid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrimerBook value) {
        stmt.bindLong(1, value.tagId);
        // If bookid is null, the WHERE clause compares with NULL, which is never true in SQL, so
        // such an object deletes nothing.
        if (value.bookid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.bookid);
        }
      }
    };
    this.__preparedStmtOfSetPrimerBookUnlike = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Argument order is unlike, then tagId, then bookid, following the order of the ? marks;
        // setPrimerBookUnlike binds in that same order.
        final String _query = "UPDATE t_primerbook set unlike=? WHERE tagId=? AND bookid=?";
        return _query;
      }
    };
  }

  // Inserts or replaces one row inside its own transaction. If the insert throws,
  // setTransactionSuccessful is skipped and endTransaction rolls the change back. When called
  // inside an outer transaction, this one nests in it, and the outer transaction decides the final
  // commit.
  @Override
  public void createOrUpdatePrimerBookData(PrimerBook primerBook) {
    // Room check that rejects this blocking call when it is made from inside a suspending
    // transaction's context.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPrimerBook.insert(primerBook);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // All rows go in under one transaction, so the batch is all-or-nothing: if the third of five
  // inserts throws, the first two are rolled back as well. An empty list commits an empty
  // transaction and changes nothing.
  @Override
  public void createOrUpdatePrimerBookDatas(List<PrimerBook> primerBooks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter runs its one compiled statement once per element and rebinds all 27
      // placeholders each time.
      __insertionAdapterOfPrimerBook.insert(primerBooks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row whose tagId and bookid match the argument; a missing row is not an error,
  // since the DELETE simply affects zero rows.
  @Override
  public void delete(PrimerBook primerBook) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPrimerBook.handle(primerBook);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes every listed row in one transaction; a duplicate entry does no harm, because its
  // second DELETE finds nothing to remove.
  @Override
  public void deleteAll(List<PrimerBook> primerBooks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple executes the DELETE once per element, all inside the surrounding
      // transaction.
      __deletionAdapterOfPrimerBook.handleMultiple(primerBooks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the row that matches both tagId and bookid, or null when none exists. A null bookid is
  // bound as SQL NULL, and because bookid=NULL never evaluates true, such a call always returns
  // null.
  @Override
  public PrimerBook queryPrimerBook(int tagId, String bookid) {
    // LIMIT 1 stops after the first match; only moveToFirst is used below, so any further rows
    // would be ignored anyway.
    final String _sql = "SELECT * FROM t_primerbook WHERE tagId=? AND bookid=? LIMIT 1";
    // Takes a query object from Room's shared pool, sized for two arguments; the finally block
    // releases it so it can be reused, and it must not be touched after release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Arguments are numbered from 1, in the order the ? marks appear in the SQL.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tagId);
    _argIndex = 2;
    if (bookid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookid);
    }
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal is attached.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name because SELECT * gives no order that this code can
      // rely on. getColumnIndexOrThrow throws if the table lacks any of these columns, for example
      // if unlike were dropped from the schema.
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
      final int _cursorIndexOfBookid = CursorUtil.getColumnIndexOrThrow(_cursor, "bookid");
      final int _cursorIndexOfPos = CursorUtil.getColumnIndexOrThrow(_cursor, "pos");
      final int _cursorIndexOfPrior = CursorUtil.getColumnIndexOrThrow(_cursor, "prior");
      final int _cursorIndexOfBookTime = CursorUtil.getColumnIndexOrThrow(_cursor, "bookTime");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "brief");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfSrcType = CursorUtil.getColumnIndexOrThrow(_cursor, "src_type");
      final int _cursorIndexOfWords = CursorUtil.getColumnIndexOrThrow(_cursor, "words");
      final int _cursorIndexOfChaptercount = CursorUtil.getColumnIndexOrThrow(_cursor, "chaptercount");
      final int _cursorIndexOfDirId = CursorUtil.getColumnIndexOrThrow(_cursor, "dirId");
      final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
      final int _cursorIndexOfCateName = CursorUtil.getColumnIndexOrThrow(_cursor, "cateName");
      final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
      final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
      final int _cursorIndexOfSortid = CursorUtil.getColumnIndexOrThrow(_cursor, "sortid");
      final int _cursorIndexOfHasDir = CursorUtil.getColumnIndexOrThrow(_cursor, "hasDir");
      final int _cursorIndexOfDirUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dirUrl");
      final int _cursorIndexOfInfoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "infoUrl");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfRetainCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retainCount");
      final int _cursorIndexOfUsercount = CursorUtil.getColumnIndexOrThrow(_cursor, "usercount");
      final int _cursorIndexOfUnlike = CursorUtil.getColumnIndexOrThrow(_cursor, "unlike");
      final PrimerBook _result;
      // moveToFirst returns false on an empty result, which leads to the null return below.
      if(_cursor.moveToFirst()) {
        _result = new PrimerBook();
        // A NULL in an integer column reads back as 0 through getInt and getLong, so a zero in
        // these fields can mean either a stored 0 or a NULL.
        _result.tagId = _cursor.getInt(_cursorIndexOfTagId);
        // getString returns null for a NULL column, so the nullable string fields come back
        // exactly as they were bound.
        _result.bookid = _cursor.getString(_cursorIndexOfBookid);
        _result.pos = _cursor.getInt(_cursorIndexOfPos);
        _result.prior = _cursor.getInt(_cursorIndexOfPrior);
        _result.bookTime = _cursor.getLong(_cursorIndexOfBookTime);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.cover = _cursor.getString(_cursorIndexOfCover);
        _result.brief = _cursor.getString(_cursorIndexOfBrief);
        _result.downloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFinished);
        // Any non-zero stored value counts as true, not only 1.
        _result.finished = _tmp != 0;
        _result.author = _cursor.getString(_cursorIndexOfAuthor);
        _result.src_type = _cursor.getInt(_cursorIndexOfSrcType);
        _result.words = _cursor.getInt(_cursorIndexOfWords);
        _result.chaptercount = _cursor.getInt(_cursorIndexOfChaptercount);
        _result.dirId = _cursor.getString(_cursorIndexOfDirId);
        _result.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
        _result.cateName = _cursor.getString(_cursorIndexOfCateName);
        _result.lastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
        _result.dbId = _cursor.getString(_cursorIndexOfDbId);
        _result.sortid = _cursor.getLong(_cursorIndexOfSortid);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasDir);
        _result.hasDir = _tmp_1 != 0;
        _result.dirUrl = _cursor.getString(_cursorIndexOfDirUrl);
        _result.infoUrl = _cursor.getString(_cursorIndexOfInfoUrl);
        // Read as a float even though bind wrote a double, so extra precision from the write is
        // lost here.
        _result.score = _cursor.getFloat(_cursorIndexOfScore);
        _result.retainCount = _cursor.getFloat(_cursorIndexOfRetainCount);
        _result.usercount = _cursor.getInt(_cursorIndexOfUsercount);
        _result.unlike = _cursor.getInt(_cursorIndexOfUnlike);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool; both steps run even if a
      // column lookup above threw.
      _cursor.close();
      _statement.release();
    }
  }

  // Works like queryPrimerBook but is keyed by dbId alone. If several rows share one dbId, LIMIT 1
  // returns one of them, and with no ORDER BY, SQLite decides which one.
  @Override
  public PrimerBook queryPrimerBookByDBId(String dbId) {
    final String _sql = "SELECT * FROM t_primerbook WHERE dbId=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null dbId matches nothing, since dbId=NULL is never true in SQL, so the method then
    // returns null.
    if (dbId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dbId);
    }
    __db.assertNotSuspendingTransaction();
    // The same unpooled, uncancellable cursor setup as queryPrimerBook; it is closed in the
    // finally block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
      final int _cursorIndexOfBookid = CursorUtil.getColumnIndexOrThrow(_cursor, "bookid");
      final int _cursorIndexOfPos = CursorUtil.getColumnIndexOrThrow(_cursor, "pos");
      final int _cursorIndexOfPrior = CursorUtil.getColumnIndexOrThrow(_cursor, "prior");
      final int _cursorIndexOfBookTime = CursorUtil.getColumnIndexOrThrow(_cursor, "bookTime");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "brief");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfSrcType = CursorUtil.getColumnIndexOrThrow(_cursor, "src_type");
      final int _cursorIndexOfWords = CursorUtil.getColumnIndexOrThrow(_cursor, "words");
      final int _cursorIndexOfChaptercount = CursorUtil.getColumnIndexOrThrow(_cursor, "chaptercount");
      final int _cursorIndexOfDirId = CursorUtil.getColumnIndexOrThrow(_cursor, "dirId");
      final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
      final int _cursorIndexOfCateName = CursorUtil.getColumnIndexOrThrow(_cursor, "cateName");
      final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
      final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
      final int _cursorIndexOfSortid = CursorUtil.getColumnIndexOrThrow(_cursor, "sortid");
      final int _cursorIndexOfHasDir = CursorUtil.getColumnIndexOrThrow(_cursor, "hasDir");
      final int _cursorIndexOfDirUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dirUrl");
      final int _cursorIndexOfInfoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "infoUrl");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfRetainCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retainCount");
      final int _cursorIndexOfUsercount = CursorUtil.getColumnIndexOrThrow(_cursor, "usercount");
      final int _cursorIndexOfUnlike = CursorUtil.getColumnIndexOrThrow(_cursor, "unlike");
      final PrimerBook _result;
      // An empty result leaves _result null, and that null is what the caller receives.
      if(_cursor.moveToFirst()) {
        _result = new PrimerBook();
        _result.tagId = _cursor.getInt(_cursorIndexOfTagId);
        _result.bookid = _cursor.getString(_cursorIndexOfBookid);
        _result.pos = _cursor.getInt(_cursorIndexOfPos);
        _result.prior = _cursor.getInt(_cursorIndexOfPrior);
        _result.bookTime = _cursor.getLong(_cursorIndexOfBookTime);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.cover = _cursor.getString(_cursorIndexOfCover);
        _result.brief = _cursor.getString(_cursorIndexOfBrief);
        _result.downloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFinished);
        _result.finished = _tmp != 0;
        _result.author = _cursor.getString(_cursorIndexOfAuthor);
        _result.src_type = _cursor.getInt(_cursorIndexOfSrcType);
        _result.words = _cursor.getInt(_cursorIndexOfWords);
        _result.chaptercount = _cursor.getInt(_cursorIndexOfChaptercount);
        _result.dirId = _cursor.getString(_cursorIndexOfDirId);
        _result.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
        _result.cateName = _cursor.getString(_cursorIndexOfCateName);
        _result.lastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
        _result.dbId = _cursor.getString(_cursorIndexOfDbId);
        _result.sortid = _cursor.getLong(_cursorIndexOfSortid);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasDir);
        _result.hasDir = _tmp_1 != 0;
        _result.dirUrl = _cursor.getString(_cursorIndexOfDirUrl);
        _result.infoUrl = _cursor.getString(_cursorIndexOfInfoUrl);
        _result.score = _cursor.getFloat(_cursorIndexOfScore);
        _result.retainCount = _cursor.getFloat(_cursorIndexOfRetainCount);
        _result.usercount = _cursor.getInt(_cursorIndexOfUsercount);
        _result.unlike = _cursor.getInt(_cursorIndexOfUnlike);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing comes first, then the pooled query is released, in the same order as
      // queryPrimerBook.
      _cursor.close();
      _statement.release();
    }
  }

  // Lists up to count rows for one tagId whose unlike value is at most 30, oldest bookTime first.
  // For example, take rows with bookTime 300, 100 and 200, unlike 5, 40 and 10, and count 2. The
  // result is the row with bookTime 200, then the row with 300; the row at 100 is left out by its
  // unlike of 40.
  @Override
  public List<PrimerBook> queryRecommendByTagId(int tagId, int count) {
    final String _sql = "SELECT * FROM t_primerbook WHERE tagId=?  AND unlike <= 30 ORDER BY bookTime asc LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tagId);
    _argIndex = 2;
    // count is bound to LIMIT: 0 yields an empty list, and in SQLite a negative limit means no
    // limit, so every matching row is returned.
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied into memory and has no cancellation signal; it is closed in the
    // finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
      final int _cursorIndexOfBookid = CursorUtil.getColumnIndexOrThrow(_cursor, "bookid");
      final int _cursorIndexOfPos = CursorUtil.getColumnIndexOrThrow(_cursor, "pos");
      final int _cursorIndexOfPrior = CursorUtil.getColumnIndexOrThrow(_cursor, "prior");
      final int _cursorIndexOfBookTime = CursorUtil.getColumnIndexOrThrow(_cursor, "bookTime");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "brief");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfSrcType = CursorUtil.getColumnIndexOrThrow(_cursor, "src_type");
      final int _cursorIndexOfWords = CursorUtil.getColumnIndexOrThrow(_cursor, "words");
      final int _cursorIndexOfChaptercount = CursorUtil.getColumnIndexOrThrow(_cursor, "chaptercount");
      final int _cursorIndexOfDirId = CursorUtil.getColumnIndexOrThrow(_cursor, "dirId");
      final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
      final int _cursorIndexOfCateName = CursorUtil.getColumnIndexOrThrow(_cursor, "cateName");
      final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
      final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
      final int _cursorIndexOfSortid = CursorUtil.getColumnIndexOrThrow(_cursor, "sortid");
      final int _cursorIndexOfHasDir = CursorUtil.getColumnIndexOrThrow(_cursor, "hasDir");
      final int _cursorIndexOfDirUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dirUrl");
      final int _cursorIndexOfInfoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "infoUrl");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfRetainCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retainCount");
      final int _cursorIndexOfUsercount = CursorUtil.getColumnIndexOrThrow(_cursor, "usercount");
      final int _cursorIndexOfUnlike = CursorUtil.getColumnIndexOrThrow(_cursor, "unlike");
      // The list is pre-sized from the row count; an empty result returns an empty list, never
      // null.
      final List<PrimerBook> _result = new ArrayList<PrimerBook>(_cursor.getCount());
      // moveToNext, starting before the first row, visits each row once, in the order set by ORDER
      // BY.
      while(_cursor.moveToNext()) {
        final PrimerBook _item;
        _item = new PrimerBook();
        _item.tagId = _cursor.getInt(_cursorIndexOfTagId);
        _item.bookid = _cursor.getString(_cursorIndexOfBookid);
        _item.pos = _cursor.getInt(_cursorIndexOfPos);
        _item.prior = _cursor.getInt(_cursorIndexOfPrior);
        _item.bookTime = _cursor.getLong(_cursorIndexOfBookTime);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.cover = _cursor.getString(_cursorIndexOfCover);
        _item.brief = _cursor.getString(_cursorIndexOfBrief);
        _item.downloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFinished);
        _item.finished = _tmp != 0;
        _item.author = _cursor.getString(_cursorIndexOfAuthor);
        _item.src_type = _cursor.getInt(_cursorIndexOfSrcType);
        _item.words = _cursor.getInt(_cursorIndexOfWords);
        _item.chaptercount = _cursor.getInt(_cursorIndexOfChaptercount);
        _item.dirId = _cursor.getString(_cursorIndexOfDirId);
        _item.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
        _item.cateName = _cursor.getString(_cursorIndexOfCateName);
        _item.lastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
        _item.dbId = _cursor.getString(_cursorIndexOfDbId);
        _item.sortid = _cursor.getLong(_cursorIndexOfSortid);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasDir);
        _item.hasDir = _tmp_1 != 0;
        _item.dirUrl = _cursor.getString(_cursorIndexOfDirUrl);
        _item.infoUrl = _cursor.getString(_cursorIndexOfInfoUrl);
        _item.score = _cursor.getFloat(_cursorIndexOfScore);
        _item.retainCount = _cursor.getFloat(_cursorIndexOfRetainCount);
        _item.usercount = _cursor.getInt(_cursorIndexOfUsercount);
        _item.unlike = _cursor.getInt(_cursorIndexOfUnlike);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Each call closes its own cursor and returns its query object to the shared pool, even if
      // building an item threw.
      _cursor.close();
      _statement.release();
    }
  }

  // Lists up to count rows that match an exact tagId and prior pair and have unlike at most 30.
  // Every returned row has the same prior, so ORDER BY prior leaves their relative order to
  // SQLite.
  @Override
  public List<PrimerBook> queryRecommendByTagIdOrderByPrior(int tagId, int prior, int count) {
    // The unlike cutoff here is the same 30 as in queryRecommendByTagId, looser than the 15 in
    // queryRecommendByTagIdWithMinPrior.
    final String _sql = "SELECT * FROM t_primerbook WHERE tagId=? AND prior=?  AND unlike <= 30 ORDER BY prior LIMIT ?";
    // Three arguments are bound: tagId, then prior, then count for LIMIT, in the order their ?
    // marks appear.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tagId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, prior);
    _argIndex = 3;
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
      final int _cursorIndexOfBookid = CursorUtil.getColumnIndexOrThrow(_cursor, "bookid");
      final int _cursorIndexOfPos = CursorUtil.getColumnIndexOrThrow(_cursor, "pos");
      final int _cursorIndexOfPrior = CursorUtil.getColumnIndexOrThrow(_cursor, "prior");
      final int _cursorIndexOfBookTime = CursorUtil.getColumnIndexOrThrow(_cursor, "bookTime");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "brief");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfSrcType = CursorUtil.getColumnIndexOrThrow(_cursor, "src_type");
      final int _cursorIndexOfWords = CursorUtil.getColumnIndexOrThrow(_cursor, "words");
      final int _cursorIndexOfChaptercount = CursorUtil.getColumnIndexOrThrow(_cursor, "chaptercount");
      final int _cursorIndexOfDirId = CursorUtil.getColumnIndexOrThrow(_cursor, "dirId");
      final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
      final int _cursorIndexOfCateName = CursorUtil.getColumnIndexOrThrow(_cursor, "cateName");
      final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
      final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
      final int _cursorIndexOfSortid = CursorUtil.getColumnIndexOrThrow(_cursor, "sortid");
      final int _cursorIndexOfHasDir = CursorUtil.getColumnIndexOrThrow(_cursor, "hasDir");
      final int _cursorIndexOfDirUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dirUrl");
      final int _cursorIndexOfInfoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "infoUrl");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfRetainCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retainCount");
      final int _cursorIndexOfUsercount = CursorUtil.getColumnIndexOrThrow(_cursor, "usercount");
      final int _cursorIndexOfUnlike = CursorUtil.getColumnIndexOrThrow(_cursor, "unlike");
      // An empty result gives an empty list rather than null.
      final List<PrimerBook> _result = new ArrayList<PrimerBook>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PrimerBook _item;
        _item = new PrimerBook();
        _item.tagId = _cursor.getInt(_cursorIndexOfTagId);
        _item.bookid = _cursor.getString(_cursorIndexOfBookid);
        _item.pos = _cursor.getInt(_cursorIndexOfPos);
        _item.prior = _cursor.getInt(_cursorIndexOfPrior);
        _item.bookTime = _cursor.getLong(_cursorIndexOfBookTime);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.cover = _cursor.getString(_cursorIndexOfCover);
        _item.brief = _cursor.getString(_cursorIndexOfBrief);
        _item.downloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFinished);
        _item.finished = _tmp != 0;
        _item.author = _cursor.getString(_cursorIndexOfAuthor);
        _item.src_type = _cursor.getInt(_cursorIndexOfSrcType);
        _item.words = _cursor.getInt(_cursorIndexOfWords);
        _item.chaptercount = _cursor.getInt(_cursorIndexOfChaptercount);
        _item.dirId = _cursor.getString(_cursorIndexOfDirId);
        _item.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
        _item.cateName = _cursor.getString(_cursorIndexOfCateName);
        _item.lastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
        _item.dbId = _cursor.getString(_cursorIndexOfDbId);
        _item.sortid = _cursor.getLong(_cursorIndexOfSortid);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasDir);
        _item.hasDir = _tmp_1 != 0;
        _item.dirUrl = _cursor.getString(_cursorIndexOfDirUrl);
        _item.infoUrl = _cursor.getString(_cursorIndexOfInfoUrl);
        _item.score = _cursor.getFloat(_cursorIndexOfScore);
        _item.retainCount = _cursor.getFloat(_cursorIndexOfRetainCount);
        _item.usercount = _cursor.getInt(_cursorIndexOfUsercount);
        _item.unlike = _cursor.getInt(_cursorIndexOfUnlike);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists up to count rows for a tagId whose prior is at least the given value and whose unlike is
  // at most 15, lowest prior first. For example, with prior 2 and count 2, take rows with prior 1,
  // 2, 3 and 4 and unlike 0, 20, 0 and 0. The result is the rows with prior 3, then 4: prior 1 is
  // below the minimum, and prior 2 fails the unlike cutoff.
  @Override
  public List<PrimerBook> queryRecommendByTagIdWithMinPrior(int tagId, int prior, int count) {
    // A row with unlike 20 is returned by the other two recommendation queries but not by this
    // one, because the cutoff here is 15.
    final String _sql = "SELECT * FROM t_primerbook WHERE tagId=? AND prior >=?  AND unlike <= 15 ORDER BY prior LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tagId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, prior);
    _argIndex = 3;
    // count binds to LIMIT here as well: 0 gives an empty list, and a negative value returns every
    // match.
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
      final int _cursorIndexOfBookid = CursorUtil.getColumnIndexOrThrow(_cursor, "bookid");
      final int _cursorIndexOfPos = CursorUtil.getColumnIndexOrThrow(_cursor, "pos");
      final int _cursorIndexOfPrior = CursorUtil.getColumnIndexOrThrow(_cursor, "prior");
      final int _cursorIndexOfBookTime = CursorUtil.getColumnIndexOrThrow(_cursor, "bookTime");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "brief");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfSrcType = CursorUtil.getColumnIndexOrThrow(_cursor, "src_type");
      final int _cursorIndexOfWords = CursorUtil.getColumnIndexOrThrow(_cursor, "words");
      final int _cursorIndexOfChaptercount = CursorUtil.getColumnIndexOrThrow(_cursor, "chaptercount");
      final int _cursorIndexOfDirId = CursorUtil.getColumnIndexOrThrow(_cursor, "dirId");
      final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
      final int _cursorIndexOfCateName = CursorUtil.getColumnIndexOrThrow(_cursor, "cateName");
      final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
      final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
      final int _cursorIndexOfSortid = CursorUtil.getColumnIndexOrThrow(_cursor, "sortid");
      final int _cursorIndexOfHasDir = CursorUtil.getColumnIndexOrThrow(_cursor, "hasDir");
      final int _cursorIndexOfDirUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dirUrl");
      final int _cursorIndexOfInfoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "infoUrl");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfRetainCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retainCount");
      final int _cursorIndexOfUsercount = CursorUtil.getColumnIndexOrThrow(_cursor, "usercount");
      final int _cursorIndexOfUnlike = CursorUtil.getColumnIndexOrThrow(_cursor, "unlike");
      // Returns an empty list rather than null when no row qualifies.
      final List<PrimerBook> _result = new ArrayList<PrimerBook>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PrimerBook _item;
        _item = new PrimerBook();
        _item.tagId = _cursor.getInt(_cursorIndexOfTagId);
        _item.bookid = _cursor.getString(_cursorIndexOfBookid);
        _item.pos = _cursor.getInt(_cursorIndexOfPos);
        _item.prior = _cursor.getInt(_cursorIndexOfPrior);
        _item.bookTime = _cursor.getLong(_cursorIndexOfBookTime);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.cover = _cursor.getString(_cursorIndexOfCover);
        _item.brief = _cursor.getString(_cursorIndexOfBrief);
        _item.downloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFinished);
        _item.finished = _tmp != 0;
        _item.author = _cursor.getString(_cursorIndexOfAuthor);
        _item.src_type = _cursor.getInt(_cursorIndexOfSrcType);
        _item.words = _cursor.getInt(_cursorIndexOfWords);
        _item.chaptercount = _cursor.getInt(_cursorIndexOfChaptercount);
        _item.dirId = _cursor.getString(_cursorIndexOfDirId);
        _item.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
        _item.cateName = _cursor.getString(_cursorIndexOfCateName);
        _item.lastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
        _item.dbId = _cursor.getString(_cursorIndexOfDbId);
        _item.sortid = _cursor.getLong(_cursorIndexOfSortid);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasDir);
        _item.hasDir = _tmp_1 != 0;
        _item.dirUrl = _cursor.getString(_cursorIndexOfDirUrl);
        _item.infoUrl = _cursor.getString(_cursorIndexOfInfoUrl);
        _item.score = _cursor.getFloat(_cursorIndexOfScore);
        _item.retainCount = _cursor.getFloat(_cursorIndexOfRetainCount);
        _item.usercount = _cursor.getInt(_cursorIndexOfUsercount);
        _item.unlike = _cursor.getInt(_cursorIndexOfUnlike);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Overwrites the unlike column of the row that matches tagId and bookid. No row is created if
  // none matches, and a null bookid matches nothing. The value written decides whether the row
  // passes the unlike cutoffs of the recommendation queries: setting 31 hides the row from all
  // three, while 16 hides it only from queryRecommendByTagIdWithMinPrior.
  @Override
  public void setPrimerBookUnlike(int tagId, String bookid, int value) {
    __db.assertNotSuspendingTransaction();
    // acquire returns the shared compiled statement, or a new one if another caller holds it; it
    // is released in the finally block after the transaction ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetPrimerBookUnlike.acquire();
    int _argIndex = 1;
    // value is bound first because the ? in the SET clause comes before those in the WHERE clause.
    _stmt.bindLong(_argIndex, value);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, tagId);
    _argIndex = 3;
    if (bookid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookid);
    }
    // The arguments are bound before the transaction starts; only the execution itself runs inside
    // it.
    __db.beginTransaction();
    try {
      // The count of affected rows that this call returns is dropped, so a caller cannot tell
      // whether any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after endTransaction, so it is free for the next caller even if
      // the update threw.
      __preparedStmtOfSetPrimerBookUnlike.release(_stmt);
    }
  }
}
