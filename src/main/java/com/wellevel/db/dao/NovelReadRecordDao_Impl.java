/*
 * Stores and reads reading-history rows for NovelReadRecord in the SQLite table t_bookhistory
 * through Room. The constructor builds two reusable statement adapters over the shared
 * RoomDatabase: an INSERT OR REPLACE writer that binds all 23 columns, and a delete keyed on dbId
 * plus uid. Each write runs inside an explicit transaction, so a failure rolls back. Each read
 * binds its arguments into a pooled query, maps the columns by name onto a new NovelReadRecord,
 * and closes the cursor before releasing the query. Single lookups return null or 0 when nothing
 * matches, and the paged list comes back newest first by readTime.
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

import com.wellevel.db.NovelReadRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements NovelReadRecordDao over one RoomDatabase. Every method here runs synchronously on the
 * calling thread and hands back its result directly, so callers wait for SQLite to finish.
 */
public final class NovelReadRecordDao_Impl implements NovelReadRecordDao {
  /**
   * Database shared by both adapters and by every query method; all transactions and cursors in
   * this class go through it.
   */
  private final RoomDatabase __db;

  /**
   * Writer shared by the single and batch upsert methods. It is built once in the constructor, so
   * its SQL text and binding logic are not rebuilt on each call.
   */
  private final EntityInsertionAdapter<NovelReadRecord> __insertionAdapterOfNovelReadRecord;

  /**
   * Statement used only by deleteReadBookRecord; of the two forms this adapter type can hold, only
   * the DELETE is defined here.
   */
  private final EntityDeletionOrUpdateAdapter<NovelReadRecord> __deletionAdapterOfNovelReadRecord;

  public NovelReadRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNovelReadRecord = new EntityInsertionAdapter<NovelReadRecord>(__db) {
      @Override
      public String createQuery() {
        // The 23 placeholders line up one-to-one, in order, with the column list, and bind below
        // fills them by that 1-based position. Adding or moving a column means changing this list,
        // the placeholder count, the bind indexes and the cursor readers together. OR REPLACE
        // makes SQLite delete any row that clashes on a unique or primary-key constraint and
        // insert this one, so the same call both creates and updates.
        return "INSERT OR REPLACE INTO `t_bookhistory` (`dbId`,`uid`,`srcId`,`readPercent`,`bookName`,`author`,`cover`,`brief`,`readOffset`,`readTime`,`readChapterId`,`readChapterUrl`,`readChapterName`,`cateName`,`origin`,`customCoverUrl`,`customBrief`,`groupId`,`order`,`type`,`readChapterPid`,`readChapterIdx`,`readChapterBookId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NovelReadRecord value) {
        // dbId fills slot 1 and uid slot 2, the same two values that the delete adapter and the
        // lookups use to find a row.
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
        // readPercent is written with bindLong and no null branch; any int or long field is
        // widened to a 64-bit SQLite integer.
        stmt.bindLong(4, value.readPercent);
        if (value.bookName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.bookName);
        }
        if (value.author == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.author);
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
        // readOffset and readTime go to slots 9 and 10. readTime is what getLastestRecord and the
        // paged query sort on, so its value decides which rows count as most recent.
        stmt.bindLong(9, value.readOffset);
        stmt.bindLong(10, value.readTime);
        // These four values (chapter id, url, name and cateName) are read through accessor
        // methods, while the other columns use public fields. The readers below write them back
        // through the matching setters.
        if (value.getReadChapterId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getReadChapterId());
        }
        if (value.getReadChapterUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getReadChapterUrl());
        }
        if (value.getReadChapterName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getReadChapterName());
        }
        if (value.getCateName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCateName());
        }
        if (value.origin == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.origin);
        }
        if (value.customCoverUrl == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.customCoverUrl);
        }
        if (value.customBrief == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.customBrief);
        }
        // groupId, order and type are numeric and always bound, so these columns never receive
        // NULL from this writer.
        stmt.bindLong(18, value.groupId);
        // The column is written as `order` with backquotes in the SQL because ORDER is an SQL
        // keyword; without the quotes the insert would not parse.
        stmt.bindLong(19, value.order);
        stmt.bindLong(20, value.type);
        if (value.readChapterPid == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.readChapterPid);
        }
        // readChapterIdx is bound as a long and read back with getLong, so values above the int
        // range survive a round trip.
        stmt.bindLong(22, value.readChapterIdx);
        if (value.readChapterBookId == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.readChapterBookId);
        }
      }
    };
    // Delete statement whose WHERE clause needs both dbId and uid to match. Only those two fields
    // of the passed record are used; the rest are ignored.
    this.__deletionAdapterOfNovelReadRecord = new EntityDeletionOrUpdateAdapter<NovelReadRecord>(__db) {
      @Override
      public String createQuery() {
        // If dbId or uid is null, the bound NULL makes the comparison `= NULL`, which is never
        // true in SQL. Such a record therefore deletes nothing instead of matching rows with null
        // keys.
        return "DELETE FROM `t_bookhistory` WHERE `dbId` = ? AND `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NovelReadRecord value) {
        // Slots follow the WHERE clause order: dbId first, uid second.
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
  }

  @Override
  public void createOrUpdateReadRecord(NovelReadRecord record) {
    // Room rejects this blocking call if it is made inside a suspending (coroutine) transaction,
    // where it could deadlock the database's transaction thread.
    __db.assertNotSuspendingTransaction();
    // beginTransaction, setTransactionSuccessful, endTransaction is the required order. If insert
    // throws, the success flag is never set, and endTransaction in the finally block rolls the
    // write back instead of committing it.
    __db.beginTransaction();
    try {
      // One upsert for the record; with OR REPLACE, an existing row for the same key is
      // overwritten rather than raising a constraint error.
      __insertionAdapterOfNovelReadRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void createOrUpdateReadRecords(List<NovelReadRecord> records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All records in the list are upserted inside one transaction, so either every row commits
      // or, on any exception, none do. An empty list simply commits nothing.
      __insertionAdapterOfNovelReadRecord.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteReadBookRecord(NovelReadRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the keyed delete for this record. Its row count is not returned to the caller,
      // so deleting a record that is absent is a silent no-op.
      __deletionAdapterOfNovelReadRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public NovelReadRecord getLastestRecord() {
    // Takes the single row with the largest readTime across the whole table, with no uid filter,
    // so records of every user compete. If two rows share the top readTime, SQLite may return
    // either.
    final String _sql = "SELECT * FROM t_bookhistory  order by readTime desc LIMIT 1";
    // The query takes no arguments, hence 0 bind slots. The statement comes from a pool and must
    // be released once reading is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cancellation signal and reads the returned cursor directly.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name before any row is read. If the table lacks one of
      // these 23 columns, the method throws even when the table is empty, rather than returning
      // partial records.
      final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
      final int _cursorIndexOfReadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "readPercent");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "brief");
      final int _cursorIndexOfReadOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "readOffset");
      final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readTime");
      final int _cursorIndexOfReadChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterId");
      final int _cursorIndexOfReadChapterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterUrl");
      final int _cursorIndexOfReadChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterName");
      final int _cursorIndexOfCateName = CursorUtil.getColumnIndexOrThrow(_cursor, "cateName");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfCustomCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "customCoverUrl");
      final int _cursorIndexOfCustomBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "customBrief");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfReadChapterPid = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterPid");
      final int _cursorIndexOfReadChapterIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterIdx");
      final int _cursorIndexOfReadChapterBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterBookId");
      final NovelReadRecord _result;
      // moveToFirst is false when the query produced no rows, such as on an empty table, and the
      // method then returns null instead of a record.
      if(_cursor.moveToFirst()) {
        _result = new NovelReadRecord();
        _result.dbId = _cursor.getString(_cursorIndexOfDbId);
        _result.uid = _cursor.getString(_cursorIndexOfUid);
        _result.srcId = _cursor.getString(_cursorIndexOfSrcId);
        // Numeric columns are read with getInt, except readTime and readChapterIdx, which use
        // getLong to match how they are stored and compared.
        _result.readPercent = _cursor.getInt(_cursorIndexOfReadPercent);
        _result.bookName = _cursor.getString(_cursorIndexOfBookName);
        _result.author = _cursor.getString(_cursorIndexOfAuthor);
        _result.cover = _cursor.getString(_cursorIndexOfCover);
        _result.brief = _cursor.getString(_cursorIndexOfBrief);
        _result.readOffset = _cursor.getInt(_cursorIndexOfReadOffset);
        _result.readTime = _cursor.getLong(_cursorIndexOfReadTime);
        // The accessor-backed values are restored through setters, mirroring the getters used in
        // the insert binding.
        _result.setReadChapterId(_cursor.getString(_cursorIndexOfReadChapterId));
        _result.setReadChapterUrl(_cursor.getString(_cursorIndexOfReadChapterUrl));
        _result.setReadChapterName(_cursor.getString(_cursorIndexOfReadChapterName));
        _result.setCateName(_cursor.getString(_cursorIndexOfCateName));
        _result.origin = _cursor.getString(_cursorIndexOfOrigin);
        _result.customCoverUrl = _cursor.getString(_cursorIndexOfCustomCoverUrl);
        _result.customBrief = _cursor.getString(_cursorIndexOfCustomBrief);
        _result.groupId = _cursor.getInt(_cursorIndexOfGroupId);
        _result.order = _cursor.getInt(_cursorIndexOfOrder);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.readChapterPid = _cursor.getString(_cursorIndexOfReadChapterPid);
        _result.readChapterIdx = _cursor.getLong(_cursorIndexOfReadChapterIdx);
        _result.readChapterBookId = _cursor.getString(_cursorIndexOfReadChapterBookId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled statement is released. Both happen in finally, so
      // they run even if mapping a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public NovelReadRecord getReadRecord(final String uid, final String dbId) {
    // LIMIT 1 returns at most one record, even if several rows share this dbId and uid.
    final String _sql = "SELECT * FROM t_bookhistory WHERE dbId= ? AND uid=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument binds SQL NULL, which `dbId= ?` never matches, so a null dbId or uid always
    // yields null from this method.
    if (dbId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dbId);
    }
    _argIndex = 2;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    // Same coroutine-transaction guard as the write methods; the read itself is not wrapped in a
    // transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
      final int _cursorIndexOfReadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "readPercent");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "brief");
      final int _cursorIndexOfReadOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "readOffset");
      final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readTime");
      final int _cursorIndexOfReadChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterId");
      final int _cursorIndexOfReadChapterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterUrl");
      final int _cursorIndexOfReadChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterName");
      final int _cursorIndexOfCateName = CursorUtil.getColumnIndexOrThrow(_cursor, "cateName");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfCustomCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "customCoverUrl");
      final int _cursorIndexOfCustomBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "customBrief");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfReadChapterPid = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterPid");
      final int _cursorIndexOfReadChapterIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterIdx");
      final int _cursorIndexOfReadChapterBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterBookId");
      final NovelReadRecord _result;
      // No matching row means moveToFirst fails and the caller gets null. For example,
      // getReadRecord("u1", "b9") with no such pair stored returns null, not an empty record.
      if(_cursor.moveToFirst()) {
        _result = new NovelReadRecord();
        _result.dbId = _cursor.getString(_cursorIndexOfDbId);
        _result.uid = _cursor.getString(_cursorIndexOfUid);
        _result.srcId = _cursor.getString(_cursorIndexOfSrcId);
        _result.readPercent = _cursor.getInt(_cursorIndexOfReadPercent);
        _result.bookName = _cursor.getString(_cursorIndexOfBookName);
        _result.author = _cursor.getString(_cursorIndexOfAuthor);
        _result.cover = _cursor.getString(_cursorIndexOfCover);
        _result.brief = _cursor.getString(_cursorIndexOfBrief);
        _result.readOffset = _cursor.getInt(_cursorIndexOfReadOffset);
        _result.readTime = _cursor.getLong(_cursorIndexOfReadTime);
        _result.setReadChapterId(_cursor.getString(_cursorIndexOfReadChapterId));
        _result.setReadChapterUrl(_cursor.getString(_cursorIndexOfReadChapterUrl));
        _result.setReadChapterName(_cursor.getString(_cursorIndexOfReadChapterName));
        _result.setCateName(_cursor.getString(_cursorIndexOfCateName));
        _result.origin = _cursor.getString(_cursorIndexOfOrigin);
        _result.customCoverUrl = _cursor.getString(_cursorIndexOfCustomCoverUrl);
        _result.customBrief = _cursor.getString(_cursorIndexOfCustomBrief);
        _result.groupId = _cursor.getInt(_cursorIndexOfGroupId);
        _result.order = _cursor.getInt(_cursorIndexOfOrder);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.readChapterPid = _cursor.getString(_cursorIndexOfReadChapterPid);
        _result.readChapterIdx = _cursor.getLong(_cursorIndexOfReadChapterIdx);
        _result.readChapterBookId = _cursor.getString(_cursorIndexOfReadChapterBookId);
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
  public NovelReadRecord getReadRecordsByFrom(final String uid, final String dbId) {
    final String _sql = "SELECT * FROM t_bookhistory WHERE dbId= ? AND uid=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // As above, dbId goes to slot 1 and uid to slot 2 because that is their order in the WHERE
    // clause.
    if (dbId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dbId);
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
      final int _cursorIndexOfReadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "readPercent");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "brief");
      final int _cursorIndexOfReadOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "readOffset");
      final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readTime");
      final int _cursorIndexOfReadChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterId");
      final int _cursorIndexOfReadChapterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterUrl");
      final int _cursorIndexOfReadChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterName");
      final int _cursorIndexOfCateName = CursorUtil.getColumnIndexOrThrow(_cursor, "cateName");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfCustomCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "customCoverUrl");
      final int _cursorIndexOfCustomBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "customBrief");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfReadChapterPid = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterPid");
      final int _cursorIndexOfReadChapterIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterIdx");
      final int _cursorIndexOfReadChapterBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterBookId");
      final NovelReadRecord _result;
      // Only the first row is mapped; LIMIT 1 already ensures there is no second row.
      if(_cursor.moveToFirst()) {
        _result = new NovelReadRecord();
        _result.dbId = _cursor.getString(_cursorIndexOfDbId);
        _result.uid = _cursor.getString(_cursorIndexOfUid);
        _result.srcId = _cursor.getString(_cursorIndexOfSrcId);
        _result.readPercent = _cursor.getInt(_cursorIndexOfReadPercent);
        _result.bookName = _cursor.getString(_cursorIndexOfBookName);
        _result.author = _cursor.getString(_cursorIndexOfAuthor);
        _result.cover = _cursor.getString(_cursorIndexOfCover);
        _result.brief = _cursor.getString(_cursorIndexOfBrief);
        _result.readOffset = _cursor.getInt(_cursorIndexOfReadOffset);
        _result.readTime = _cursor.getLong(_cursorIndexOfReadTime);
        _result.setReadChapterId(_cursor.getString(_cursorIndexOfReadChapterId));
        _result.setReadChapterUrl(_cursor.getString(_cursorIndexOfReadChapterUrl));
        _result.setReadChapterName(_cursor.getString(_cursorIndexOfReadChapterName));
        _result.setCateName(_cursor.getString(_cursorIndexOfCateName));
        _result.origin = _cursor.getString(_cursorIndexOfOrigin);
        _result.customCoverUrl = _cursor.getString(_cursorIndexOfCustomCoverUrl);
        _result.customBrief = _cursor.getString(_cursorIndexOfCustomBrief);
        _result.groupId = _cursor.getInt(_cursorIndexOfGroupId);
        _result.order = _cursor.getInt(_cursorIndexOfOrder);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.readChapterPid = _cursor.getString(_cursorIndexOfReadChapterPid);
        _result.readChapterIdx = _cursor.getLong(_cursorIndexOfReadChapterIdx);
        _result.readChapterBookId = _cursor.getString(_cursorIndexOfReadChapterBookId);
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
  public int isRecord(final String uid, final String dbId) {
    // count(*) without GROUP BY always yields exactly one row, so LIMIT 1 limits result rows, not
    // the count itself. The value is the number of matching rows, 0 when none match.
    final String _sql = "SELECT count(*) FROM t_bookhistory WHERE uid=? AND dbId=? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // This SQL names uid first, so here uid fills slot 1 and dbId slot 2, the reverse of the
    // lookup queries above.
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
      // The count query always produces a row, so the 0 in the else branch is just a fallback if
      // the cursor is empty.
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

  @Override
  public List<NovelReadRecord> getReadRecordsByFrom(final String uid, final int offset,
      final int limit) {
    // SQLite reads `LIMIT ?, ?` as offset first and count second. For example, offset 20 and limit
    // 10 give rows 21 through 30 of this user's history in descending readTime order. A negative
    // limit means no upper bound in SQLite.
    final String _sql = "SELECT * FROM t_bookhistory WHERE uid=? order by readTime desc LIMIT ?, ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    // offset and limit are ints widened through bindLong into slots 2 and 3, after uid in slot 1.
    _statement.bindLong(_argIndex, offset);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
      final int _cursorIndexOfReadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "readPercent");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "brief");
      final int _cursorIndexOfReadOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "readOffset");
      final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readTime");
      final int _cursorIndexOfReadChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterId");
      final int _cursorIndexOfReadChapterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterUrl");
      final int _cursorIndexOfReadChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterName");
      final int _cursorIndexOfCateName = CursorUtil.getColumnIndexOrThrow(_cursor, "cateName");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfCustomCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "customCoverUrl");
      final int _cursorIndexOfCustomBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "customBrief");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfReadChapterPid = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterPid");
      final int _cursorIndexOfReadChapterIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterIdx");
      final int _cursorIndexOfReadChapterBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "readChapterBookId");
      // The list is sized from the cursor's row count up front. A page past the end, or a uid with
      // no rows, gives an empty list, never null.
      final List<NovelReadRecord> _result = new ArrayList<NovelReadRecord>(_cursor.getCount());
      // moveToNext starts from the position before the first row, so the loop visits every row
      // once, in the order the ORDER BY produced.
      while (_cursor.moveToNext()) {
        final NovelReadRecord _item;
        _item = new NovelReadRecord();
        _item.dbId = _cursor.getString(_cursorIndexOfDbId);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.srcId = _cursor.getString(_cursorIndexOfSrcId);
        _item.readPercent = _cursor.getInt(_cursorIndexOfReadPercent);
        _item.bookName = _cursor.getString(_cursorIndexOfBookName);
        _item.author = _cursor.getString(_cursorIndexOfAuthor);
        _item.cover = _cursor.getString(_cursorIndexOfCover);
        _item.brief = _cursor.getString(_cursorIndexOfBrief);
        _item.readOffset = _cursor.getInt(_cursorIndexOfReadOffset);
        _item.readTime = _cursor.getLong(_cursorIndexOfReadTime);
        _item.setReadChapterId(_cursor.getString(_cursorIndexOfReadChapterId));
        _item.setReadChapterUrl(_cursor.getString(_cursorIndexOfReadChapterUrl));
        _item.setReadChapterName(_cursor.getString(_cursorIndexOfReadChapterName));
        _item.setCateName(_cursor.getString(_cursorIndexOfCateName));
        _item.origin = _cursor.getString(_cursorIndexOfOrigin);
        _item.customCoverUrl = _cursor.getString(_cursorIndexOfCustomCoverUrl);
        _item.customBrief = _cursor.getString(_cursorIndexOfCustomBrief);
        _item.groupId = _cursor.getInt(_cursorIndexOfGroupId);
        _item.order = _cursor.getInt(_cursorIndexOfOrder);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.readChapterPid = _cursor.getString(_cursorIndexOfReadChapterPid);
        _item.readChapterIdx = _cursor.getLong(_cursorIndexOfReadChapterIdx);
        _item.readChapterBookId = _cursor.getString(_cursorIndexOfReadChapterBookId);
        // Each row becomes its own new NovelReadRecord; no instance is reused between iterations,
        // so callers may keep or change items freely.
        _result.add(_item);
      }
      return _result;
    } finally {
      // As in the single-row readers, the cursor is closed and the pooled statement is released in
      // finally, whether the loop finishes or throws.
      _cursor.close();
      _statement.release();
    }
  }
}
