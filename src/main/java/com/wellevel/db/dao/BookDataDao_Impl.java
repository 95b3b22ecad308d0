/*
 * Stores and loads BookData objects in the t_cachebook table through Room's SQLite wrappers.
 * Writes use one INSERT OR REPLACE adapter that binds all 36 columns, for a single book or a list,
 * each call in its own transaction. The delete and the chapter-count update reuse prepared
 * statements that each call acquires, binds and releases. The two lookups bind one key, read at
 * most one row and rebuild a BookData field by field. They turn stored 0/1 integers back into
 * booleans and serialized strings back into section and chapter objects, using the converter
 * instances the writer uses.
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

import com.wellevel.db.BookData;
import com.wellevel.db.ChapterConverters;
import com.wellevel.db.ChapterListConverters;
import com.wellevel.db.SectionArrayConverters;

import java.util.List;

/**
 * Each method checks the Room transaction guard first, and every write commits only when
 * setTransactionSuccessful is reached before endTransaction. Any exception before that point rolls
 * the write back.
 */
public final class BookDataDao_Impl implements BookDataDao {
  /**
   * Database handle passed in by the caller and shared by the adapter, both prepared statements
   * and every query here. This class never opens or closes it.
   */
  private final RoomDatabase __db;

  /**
   * Writer for whole BookData rows, used by both the single and the batch insert, so the column
   * order in its SQL and its bind indexes stay in one place.
   */
  private final EntityInsertionAdapter<BookData> __insertionAdapterOfBookData;

  /**
   * Prepared delete keyed on srcId; Room hands out one compiled statement per acquire and expects
   * it back through release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByBookSrcId;

  /**
   * Prepared update of chaptercount keyed on srcId, with the same acquire/release contract as the
   * delete statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateChapterCount;

  /**
   * Converter instances are created once per DAO and used for writing and reading alike. A value
   * that goes into a column through one of them is parsed back by the same instance.
   */
  private final SectionArrayConverters __sectionArrayConverters = new SectionArrayConverters();

  private final ChapterListConverters __chapterListConverters = new ChapterListConverters();

  private final ChapterConverters __chapterConverters = new ChapterConverters();

  /**
   * Builds the insert adapter and the two shared statements around the given database. Their SQL
   * is only compiled when they are first used, not here.
   */
  public BookDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookData = new EntityInsertionAdapter<BookData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes this an upsert: a row that conflicts on a unique or primary key is
        // deleted and the new one inserted, so every column is overwritten, not merged. The 36
        // names must stay in the same order as the bind indexes below.
        return "INSERT OR REPLACE INTO `t_cachebook` (`tagId`,`srcId`,`title`,`cover`,`brief`,`downloadUrl`,`finished`,`author`,`src_type`,`words`,`chaptercount`,`dirId`,`lastUpdateTime`,`cateName`,`lastSyncTime`,`dbId`,`hasDir`,`newChapterCount`,`dirUrl`,`infoUrl`,`score`,`retention`,`usercount`,`sortid`,`sections`,`authorId`,`lastestChapters`,`first_chapter`,`last_chapter`,`first_dir`,`last_dir`,`origin`,`type`,`tocUrl`,`tocHtml`,`infoHtml`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds one BookData to the 36 placeholders, in column order starting at 1. Java null on a
      // reference field becomes SQL NULL, and a converter result of null does too. Primitive
      // fields are always bound as integers, so they never store NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, BookData value) {
        // tagId goes to index 1 as a long, so a Java int widens with no loss.
        stmt.bindLong(1, value.tagId);
        if (value.srcId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.srcId);
        }
        if (value.title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.title);
        }
        if (value.cover == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.cover);
        }
        if (value.brief == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.brief);
        }
        if (value.downloadUrl == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.downloadUrl);
        }
        // SQLite has no boolean type, so finished is stored as 1 for true and 0 for false. The
        // readers map any nonzero value back to true.
        final int _tmp;
        _tmp = value.finished ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.author == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.author);
        }
        stmt.bindLong(9, value.src_type);
        stmt.bindLong(10, value.words);
        stmt.bindLong(11, value.chaptercount);
        if (value.dirId == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.dirId);
        }
        stmt.bindLong(13, value.lastUpdateTime);
        if (value.cateName == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.cateName);
        }
        stmt.bindLong(15, value.lastSyncTime);
        if (value.dbId == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.dbId);
        }
        final int _tmp_1;
        // hasDir uses the same 1/0 encoding as finished and is read back the same way.
        _tmp_1 = value.hasDir ? 1 : 0;
        stmt.bindLong(17, _tmp_1);
        stmt.bindLong(18, value.newChapterCount);
        if (value.dirUrl == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.dirUrl);
        }
        if (value.infoUrl == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.infoUrl);
        }
        if (value.score == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.score);
        }
        if (value.retention == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.retention);
        }
        stmt.bindLong(23, value.usercount);
        stmt.bindLong(24, value.sortid);
        // sections is serialized to text by the section-array converter. If the converter returns
        // null, the column gets NULL.
        final String _tmp_2;
        _tmp_2 = __sectionArrayConverters.objectToString(value.sections);
        if (_tmp_2 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_2);
        }
        if (value.authorId == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.authorId);
        }
        final String _tmp_3;
        // The chapter list is flattened to one string, and getBook/getBookByDBId parse it back
        // with stringToChapterList on the same converter object.
        _tmp_3 = __chapterListConverters.chapterListToString(value.lastestChapters);
        if (_tmp_3 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmp_3);
        }
        // first_chapter and last_chapter are written through the chapter converter's
        // chapterListToString and read back with stringToChapter, so a change to the chapter
        // format has to keep these two calls matched.
        final String _tmp_4;
        _tmp_4 = __chapterConverters.chapterListToString(value.first_chapter);
        if (_tmp_4 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __chapterConverters.chapterListToString(value.last_chapter);
        if (_tmp_5 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_5);
        }
        if (value.first_dir == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.first_dir);
        }
        if (value.last_dir == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.last_dir);
        }
        if (value.origin == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.origin);
        }
        stmt.bindLong(33, value.type);
        if (value.tocUrl == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.tocUrl);
        }
        if (value.tocHtml == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.tocHtml);
        }
        if (value.infoHtml == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.infoHtml);
        }
      }
    };
    // Parameterized delete; the srcId is bound, never concatenated into the SQL, so quotes in an
    // id cannot change the statement.
    this.__preparedStmtOfDeleteByBookSrcId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_cachebook WHERE srcId= ?";
        return _query;
      }
    };
    // Placeholder 1 is the new count and placeholder 2 the srcId; updateChapterCount binds them in
    // that order.
    this.__preparedStmtOfUpdateChapterCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE t_cachebook SET chaptercount=? WHERE srcId=?";
        return _query;
      }
    };
  }

  /**
   * Upserts one book. Wrapping the single insert in a transaction means a failure while binding or
   * executing leaves the table as it was.
   */
  @Override
  public void createOrUpdateBookData(final BookData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
      // back.
      __insertionAdapterOfBookData.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every row whose srcId equals the argument; there is no LIMIT, so duplicates on srcId
   * are all removed.
   */
  @Override
  public void deleteByBookSrcId(final String srcId) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and released only in finally, after endTransaction,
    // so the statement returns to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByBookSrcId.acquire();
    int _argIndex = 1;
    // A null srcId binds NULL, and in SQL "srcId = NULL" is never true, so the call then deletes
    // nothing.
    if (srcId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, srcId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release must follow every acquire. Skipping it keeps the shared statement marked as in
      // use, and later acquires then have to compile a fresh one.
      __preparedStmtOfDeleteByBookSrcId.release(_stmt);
    }
  }

  /**
   * Returns the book with the given srcId, or null when no row matches. Reads run without an
   * explicit transaction.
   */
  @Override
  public BookData getBook(final String srcId) {
    // LIMIT 1 with no ORDER BY: if several rows share a srcId, which one comes back is whatever
    // SQLite yields first. A null argument binds NULL and always gives null.
    final String _sql = "SELECT * FROM t_cachebook WHERE srcId= ? LIMIT 1";
    // The 1 is the number of bind arguments. RoomSQLiteQuery instances come from a pool, so the
    // finally block must call release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (srcId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, srcId);
    }
    __db.assertNotSuspendingTransaction();
    // The false argument asks for no cancellation-aware cursor copy and null gives no cancellation
    // signal; the cursor is closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, not position, so a reordered table still maps correctly. A
      // missing column throws before any row is read.
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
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
      final int _cursorIndexOfHasDir = CursorUtil.getColumnIndexOrThrow(_cursor, "hasDir");
      final int _cursorIndexOfNewChapterCount = CursorUtil.getColumnIndexOrThrow(_cursor, "newChapterCount");
      final int _cursorIndexOfDirUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dirUrl");
      final int _cursorIndexOfInfoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "infoUrl");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfRetention = CursorUtil.getColumnIndexOrThrow(_cursor, "retention");
      final int _cursorIndexOfUsercount = CursorUtil.getColumnIndexOrThrow(_cursor, "usercount");
      final int _cursorIndexOfSortid = CursorUtil.getColumnIndexOrThrow(_cursor, "sortid");
      final int _cursorIndexOfSections = CursorUtil.getColumnIndexOrThrow(_cursor, "sections");
      final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorId");
      final int _cursorIndexOfLastestChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "lastestChapters");
      final int _cursorIndexOfFirstChapter = CursorUtil.getColumnIndexOrThrow(_cursor, "first_chapter");
      final int _cursorIndexOfLastChapter = CursorUtil.getColumnIndexOrThrow(_cursor, "last_chapter");
      final int _cursorIndexOfFirstDir = CursorUtil.getColumnIndexOrThrow(_cursor, "first_dir");
      final int _cursorIndexOfLastDir = CursorUtil.getColumnIndexOrThrow(_cursor, "last_dir");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTocUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "tocUrl");
      final int _cursorIndexOfTocHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "tocHtml");
      final int _cursorIndexOfInfoHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "infoHtml");
      // _result stays null unless moveToFirst finds a row, which is how an unknown srcId turns
      // into a null return, not an exception.
      final BookData _result;
      if (_cursor.moveToFirst()) {
        _result = new BookData();
        // Numeric columns are read with getInt/getLong into primitives, so a NULL stored there
        // reads as 0. String columns keep NULL as Java null.
        _result.tagId = _cursor.getInt(_cursorIndexOfTagId);
        _result.srcId = _cursor.getString(_cursorIndexOfSrcId);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.cover = _cursor.getString(_cursorIndexOfCover);
        _result.brief = _cursor.getString(_cursorIndexOfBrief);
        _result.downloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        // Reverses the 1/0 boolean encoding: 0 gives false, any other value gives true.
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
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasDir);
        _result.hasDir = _tmp_1 != 0;
        _result.newChapterCount = _cursor.getInt(_cursorIndexOfNewChapterCount);
        _result.dirUrl = _cursor.getString(_cursorIndexOfDirUrl);
        _result.infoUrl = _cursor.getString(_cursorIndexOfInfoUrl);
        _result.score = _cursor.getString(_cursorIndexOfScore);
        _result.retention = _cursor.getString(_cursorIndexOfRetention);
        _result.usercount = _cursor.getInt(_cursorIndexOfUsercount);
        _result.sortid = _cursor.getInt(_cursorIndexOfSortid);
        // Each serialized column is read as raw text and handed to its converter. A NULL column
        // passes null to the converter, and whatever it returns is stored on the book.
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfSections);
        _result.sections = __sectionArrayConverters.stringToObject(_tmp_2);
        _result.authorId = _cursor.getString(_cursorIndexOfAuthorId);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfLastestChapters);
        _result.lastestChapters = __chapterListConverters.stringToChapterList(_tmp_3);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfFirstChapter);
        _result.first_chapter = __chapterConverters.stringToChapter(_tmp_4);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfLastChapter);
        _result.last_chapter = __chapterConverters.stringToChapter(_tmp_5);
        _result.first_dir = _cursor.getString(_cursorIndexOfFirstDir);
        _result.last_dir = _cursor.getString(_cursorIndexOfLastDir);
        _result.origin = _cursor.getString(_cursorIndexOfOrigin);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.tocUrl = _cursor.getString(_cursorIndexOfTocUrl);
        _result.tocHtml = _cursor.getString(_cursorIndexOfTocHtml);
        // infoHtml is the last of the 36 columns; a column added to the table needs an index
        // lookup above and an assignment here in both lookup methods.
        _result.infoHtml = _cursor.getString(_cursorIndexOfInfoHtml);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released. Both run whether the mapping
      // succeeded or threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same lookup and mapping as getBook, keyed on dbId. The two copies of the row-to-object code
   * must be changed together.
   */
  @Override
  public BookData getBookByDBId(final String dbId) {
    // A null dbId binds NULL and never matches, so the method returns null. Rows whose dbId is
    // NULL are never found this way.
    final String _sql = "SELECT * FROM t_cachebook WHERE dbId= ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (dbId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dbId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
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
      final int _cursorIndexOfHasDir = CursorUtil.getColumnIndexOrThrow(_cursor, "hasDir");
      final int _cursorIndexOfNewChapterCount = CursorUtil.getColumnIndexOrThrow(_cursor, "newChapterCount");
      final int _cursorIndexOfDirUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dirUrl");
      final int _cursorIndexOfInfoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "infoUrl");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfRetention = CursorUtil.getColumnIndexOrThrow(_cursor, "retention");
      final int _cursorIndexOfUsercount = CursorUtil.getColumnIndexOrThrow(_cursor, "usercount");
      final int _cursorIndexOfSortid = CursorUtil.getColumnIndexOrThrow(_cursor, "sortid");
      final int _cursorIndexOfSections = CursorUtil.getColumnIndexOrThrow(_cursor, "sections");
      final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorId");
      final int _cursorIndexOfLastestChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "lastestChapters");
      final int _cursorIndexOfFirstChapter = CursorUtil.getColumnIndexOrThrow(_cursor, "first_chapter");
      final int _cursorIndexOfLastChapter = CursorUtil.getColumnIndexOrThrow(_cursor, "last_chapter");
      final int _cursorIndexOfFirstDir = CursorUtil.getColumnIndexOrThrow(_cursor, "first_dir");
      final int _cursorIndexOfLastDir = CursorUtil.getColumnIndexOrThrow(_cursor, "last_dir");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTocUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "tocUrl");
      final int _cursorIndexOfTocHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "tocHtml");
      final int _cursorIndexOfInfoHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "infoHtml");
      final BookData _result;
      // An empty result leaves _result null; otherwise only the first row is mapped, the same as
      // in getBook.
      if (_cursor.moveToFirst()) {
        _result = new BookData();
        _result.tagId = _cursor.getInt(_cursorIndexOfTagId);
        _result.srcId = _cursor.getString(_cursorIndexOfSrcId);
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
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasDir);
        _result.hasDir = _tmp_1 != 0;
        _result.newChapterCount = _cursor.getInt(_cursorIndexOfNewChapterCount);
        _result.dirUrl = _cursor.getString(_cursorIndexOfDirUrl);
        _result.infoUrl = _cursor.getString(_cursorIndexOfInfoUrl);
        _result.score = _cursor.getString(_cursorIndexOfScore);
        _result.retention = _cursor.getString(_cursorIndexOfRetention);
        _result.usercount = _cursor.getInt(_cursorIndexOfUsercount);
        _result.sortid = _cursor.getInt(_cursorIndexOfSortid);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfSections);
        _result.sections = __sectionArrayConverters.stringToObject(_tmp_2);
        _result.authorId = _cursor.getString(_cursorIndexOfAuthorId);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfLastestChapters);
        _result.lastestChapters = __chapterListConverters.stringToChapterList(_tmp_3);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfFirstChapter);
        _result.first_chapter = __chapterConverters.stringToChapter(_tmp_4);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfLastChapter);
        _result.last_chapter = __chapterConverters.stringToChapter(_tmp_5);
        _result.first_dir = _cursor.getString(_cursorIndexOfFirstDir);
        _result.last_dir = _cursor.getString(_cursorIndexOfLastDir);
        _result.origin = _cursor.getString(_cursorIndexOfOrigin);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.tocUrl = _cursor.getString(_cursorIndexOfTocUrl);
        _result.tocHtml = _cursor.getString(_cursorIndexOfTocHtml);
        _result.infoHtml = _cursor.getString(_cursorIndexOfInfoHtml);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Upserts a list of books inside one transaction, so either every element is written or, if any
   * insert throws, none are.
   */
  @Override
  public void insertOrUpdateInBatch(final List<BookData> bookDatas) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter runs the same compiled INSERT OR REPLACE once per element. Two list entries
      // with the same key end with the later one stored. An empty list commits a transaction that
      // changed nothing.
      __insertionAdapterOfBookData.insert(bookDatas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Sets chaptercount on every row with the given srcId and returns how many rows changed. 0 means
   * no match, including when srcId is null. For example, two rows sharing srcId "a" with
   * chapterCount 120 give 2.
   */
  @Override
  public int updateChapterCount(final String srcId, final int chapterCount) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChapterCount.acquire();
    int _argIndex = 1;
    // Index 1 is the first placeholder, chaptercount=?; binding the count as a long widens the int
    // with no loss.
    _stmt.bindLong(_argIndex, chapterCount);
    // Index 2 is the WHERE placeholder; swapping the two indexes would write the id into the count
    // column.
    _argIndex = 2;
    if (srcId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, srcId);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns SQLite's changed-row count for this statement alone. The value
      // is captured before commit so it can be returned after the finally block runs.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // The transaction ends before the statement goes back to the shared slot, the same order as
      // in deleteByBookSrcId.
      __db.endTransaction();
      __preparedStmtOfUpdateChapterCount.release(_stmt);
    }
  }
}
