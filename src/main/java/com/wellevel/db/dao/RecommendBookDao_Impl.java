/*
 * Stores and reads book rows in the t_recommendbook table through Room. One insertion adapter,
 * built in the constructor, holds an INSERT OR REPLACE statement and binds an entity's thirteen
 * fields by position, and both write methods run it inside a transaction. The two read methods
 * differ only in the style value they filter on (0 or 1). Each binds the id as its single argument
 * and maps every cursor row back into a new RecommendBook. Each then closes the cursor and
 * releases the pooled query in a finally block.
 */
package com.wellevel.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellevel.db.RecommendBook;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance is tied to the RoomDatabase it was given, and its only fields are that database
 * and the insertion adapter, so calls share no other state.
 */
public final class RecommendBookDao_Impl implements RecommendBookDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and shared by both write methods, so single and batch writes
   * follow the same conflict rule and column binding.
   */
  private final EntityInsertionAdapter<RecommendBook> __insertionAdapterOfRecommendBook;

  public RecommendBookDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecommendBook = new EntityInsertionAdapter<RecommendBook>(__db) {
      @Override
      public String createQuery() {
        // A row that clashes with a uniqueness constraint on t_recommendbook is deleted and
        // replaced by the new one rather than making the insert fail. The column order here fixes
        // the placeholder numbers that bind uses below, so the two must change together.
        return "INSERT OR REPLACE INTO `t_recommendbook` (`srcId`,`rId`,`name`,`author`,`cover`,`brief`,`updateDate`,`finished`,`words`,`cateName`,`lastedChapterName`,`style`,`lastedChapterUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecommendBook value) {
        // Placeholders are numbered from 1 in the column order of createQuery. Each String field
        // is bound as SQL NULL when absent, so bindString is never handed null.
        if (value.srcId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.srcId);
        }
        if (value.rId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.rId);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.author == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.author);
        }
        if (value.cover == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.cover);
        }
        if (value.brief == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.brief);
        }
        // updateDate, words and style are primitives, so they are always bound as integers and
        // have no null case.
        stmt.bindLong(7, value.updateDate);
        final int _tmp;
        // SQLite has no boolean type, so finished is stored as 1 or 0, and the read methods turn
        // any nonzero value back into true.
        _tmp = value.finished ? 1 : 0;
        stmt.bindLong(8, _tmp);
        stmt.bindLong(9, value.words);
        if (value.cateName == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.cateName);
        }
        if (value.lastedChapterName == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.lastedChapterName);
        }
        stmt.bindLong(12, value.style);
        if (value.lastedChapterUrl == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.lastedChapterUrl);
        }
      }
    };
  }

  @Override
  public void createOrUpdateRecommendBookData(final RecommendBook recommendBook) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the write back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecommendBook.insert(recommendBook);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdateRecommendBooksBatch(final List<RecommendBook> recommendBooks) {
    __db.assertNotSuspendingTransaction();
    // The whole list is written in one transaction, so a failure on any element leaves none of
    // them stored. An empty list commits with no rows changed.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecommendBook.insert(recommendBooks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RecommendBook> queryRecommendBooksByDBIdWithCover(final String dbid) {
    // Matches rows with style 0 only. Without ORDER BY, SQLite decides which 20 rows come back
    // when more match.
    final String _sql = "SELECT * FROM t_recommendbook WHERE rId= ? and style=0 LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null dbid is bound as NULL, and rId = NULL is never true in SQL, so the result is then an
    // empty list.
    if (dbid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dbid);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly, without copying it and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so a missing column throws
      // here rather than partway through a row.
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
      final int _cursorIndexOfRId = CursorUtil.getColumnIndexOrThrow(_cursor, "rId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "brief");
      final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updateDate");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfWords = CursorUtil.getColumnIndexOrThrow(_cursor, "words");
      final int _cursorIndexOfCateName = CursorUtil.getColumnIndexOrThrow(_cursor, "cateName");
      final int _cursorIndexOfLastedChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastedChapterName");
      final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
      final int _cursorIndexOfLastedChapterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "lastedChapterUrl");
      // The list is sized from the row count, which the LIMIT caps at 20. No matching rows gives
      // an empty list, never null.
      final List<RecommendBook> _result = new ArrayList<RecommendBook>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecommendBook _item;
        _item = new RecommendBook();
        _item.srcId = _cursor.getString(_cursorIndexOfSrcId);
        _item.rId = _cursor.getString(_cursorIndexOfRId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.author = _cursor.getString(_cursorIndexOfAuthor);
        _item.cover = _cursor.getString(_cursorIndexOfCover);
        _item.brief = _cursor.getString(_cursorIndexOfBrief);
        _item.updateDate = _cursor.getLong(_cursorIndexOfUpdateDate);
        final int _tmp;
        // Any nonzero stored value reads as finished: 1 gives true, 0 gives false.
        _tmp = _cursor.getInt(_cursorIndexOfFinished);
        _item.finished = _tmp != 0;
        _item.words = _cursor.getInt(_cursorIndexOfWords);
        _item.cateName = _cursor.getString(_cursorIndexOfCateName);
        _item.lastedChapterName = _cursor.getString(_cursorIndexOfLastedChapterName);
        _item.style = _cursor.getInt(_cursorIndexOfStyle);
        _item.lastedChapterUrl = _cursor.getString(_cursorIndexOfLastedChapterUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled statement goes back to Room, on both normal return
      // and exception.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RecommendBook> queryRecommendBooksByDBIdWithTextTag(final String dbid) {
    // Same as queryRecommendBooksByDBIdWithCover except that it matches style 1. The row mapping
    // below is identical, so any column change has to be made in both methods.
    final String _sql = "SELECT * FROM t_recommendbook WHERE rId= ? and style=1 LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (dbid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dbid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
      final int _cursorIndexOfRId = CursorUtil.getColumnIndexOrThrow(_cursor, "rId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "brief");
      final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updateDate");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfWords = CursorUtil.getColumnIndexOrThrow(_cursor, "words");
      final int _cursorIndexOfCateName = CursorUtil.getColumnIndexOrThrow(_cursor, "cateName");
      final int _cursorIndexOfLastedChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastedChapterName");
      final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
      final int _cursorIndexOfLastedChapterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "lastedChapterUrl");
      final List<RecommendBook> _result = new ArrayList<RecommendBook>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecommendBook _item;
        _item = new RecommendBook();
        _item.srcId = _cursor.getString(_cursorIndexOfSrcId);
        _item.rId = _cursor.getString(_cursorIndexOfRId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.author = _cursor.getString(_cursorIndexOfAuthor);
        _item.cover = _cursor.getString(_cursorIndexOfCover);
        _item.brief = _cursor.getString(_cursorIndexOfBrief);
        _item.updateDate = _cursor.getLong(_cursorIndexOfUpdateDate);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFinished);
        _item.finished = _tmp != 0;
        _item.words = _cursor.getInt(_cursorIndexOfWords);
        _item.cateName = _cursor.getString(_cursorIndexOfCateName);
        _item.lastedChapterName = _cursor.getString(_cursorIndexOfLastedChapterName);
        _item.style = _cursor.getInt(_cursorIndexOfStyle);
        _item.lastedChapterUrl = _cursor.getString(_cursorIndexOfLastedChapterUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
