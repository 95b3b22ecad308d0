/*
 * Stores and reads notice rows in the t_notice table through Room, implementing NoticeDataDao over
 * the RoomDatabase given to the constructor. The constructor builds two reusable statements: an
 * insertion adapter that writes all twelve columns with INSERT OR REPLACE, and a shared DELETE
 * that empties the table. Each write method runs its statement inside a begin, mark-successful,
 * end transaction. Each read method acquires a pooled RoomSQLiteQuery, binds its arguments and
 * maps cursor rows into NoticeData objects. It then closes the cursor and releases the query in a
 * finally block.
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

import com.aws.dao.business.NoticeData;

import java.util.ArrayList;
import java.util.List;

public final class NoticeDataDao_Impl implements NoticeDataDao {
    /**
     * The database that every statement and transaction here runs against; the caller supplies it
     * and this class never closes it.
     */
    private final RoomDatabase __db;

    /**
     * Built once and reused for single and batch inserts; the parameter order in its bind must
     * match the column order in the INSERT text.
     */
    private final EntityInsertionAdapter<NoticeData> __insertionAdapterOfNoticeData;

    /**
     * Shared delete statement; each acquire must be paired with a release so the compiled
     * statement can be handed out again.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearAll;

    public NoticeDataDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfNoticeData = new EntityInsertionAdapter<NoticeData>(__db) {
            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, a row that clashes with an existing row on the primary
                // key or a unique constraint is deleted and the new row is written in its place.
                // This is what lets insertOrUpdate act as an upsert.
                return "INSERT OR REPLACE INTO `t_notice` (`datatype`,`dataid`,`authorUrl`,`author`,`title`,`msgIcon`,`posttime`,`readFlag`,`strHtml`,`actionUri`,`actionTitle`,`bannerUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NoticeData value) {
                // String fields fill parameters 1 to 6 and 9 to 12 in the order listed in the
                // INSERT; a null field is bound as SQL NULL rather than skipped, so every
                // placeholder always gets a value.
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
                if (value.authorUrl == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.authorUrl);
                }
                if (value.author == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.author);
                }
                if (value.title == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.title);
                }
                if (value.msgIcon == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.msgIcon);
                }
                // posttime is a primitive and is bound directly, with no null case.
                stmt.bindLong(7, value.posttime);
                final int _tmp;
                // SQLite has no boolean type, so readFlag is stored as 1 for true and 0 for false;
                // the readers below turn any nonzero value back into true.
                _tmp = value.readFlag ? 1 : 0;
                stmt.bindLong(8, _tmp);
                if (value.strHtml == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.strHtml);
                }
                if (value.actionUri == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.actionUri);
                }
                if (value.actionTitle == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.actionTitle);
                }
                if (value.bannerUrl == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.bannerUrl);
                }
            }
        };
        this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every row in t_notice is removed.
                final String _query = "DELETE FROM t_notice ";
                return _query;
            }
        };
    }

    @Override
    public void clearAll() {
        // Room's check that this blocking call is not made inside a suspending transaction; it
        // throws instead of proceeding.
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins so the finally block can always
        // release it, and it is released only after endTransaction, once it is no longer in use.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        __db.beginTransaction();
        try {
            // The affected-row count is discarded, so callers learn nothing about how many notices
            // were removed.
            _stmt.executeUpdateDelete();
            // Only marking success commits; if executeUpdateDelete throws, endTransaction rolls
            // the delete back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClearAll.release(_stmt);
        }
    }

    @Override
    public void insertOrUpdate(NoticeData noticeData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // For a single notice the adapter binds it and runs the INSERT OR REPLACE once.
            __insertionAdapterOfNoticeData.insert(noticeData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertOrUpdateInBatch(List<NoticeData> noticeDatas) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Every notice in the list is written in the same transaction, so a failure part way
            // through rolls back the whole batch; an empty list commits with no rows changed.
            __insertionAdapterOfNoticeData.insert(noticeDatas);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long latestNoticeTimeStamp(String dataType) {
        // Returns the newest posttime for one data type. If no row matches, the cursor is empty
        // and the result is 0, the same value a stored posttime of 0 would give.
        final String _sql = "SELECT posttime FROM t_notice WHERE datatype=? order by posttime desc limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null dataType binds NULL, and datatype=NULL is never true in SQL, so the result is
        // then 0.
        if (dataType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, dataType);
        }
        __db.assertNotSuspendingTransaction();
        // The false argument asks for no cursor copy and null supplies no cancellation signal; the
        // cursor must be closed in the finally block below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final long _result;
            // Only the first row is read, which under ORDER BY posttime DESC LIMIT 1 is the latest
            // one.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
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
    public NoticeData query(String dataType, String dataId) {
        // The SQL names dataid before datatype, so the arguments are bound in that order even
        // though the method takes dataType first. Swapping them would match nothing without any
        // error.
        final String _sql = "SELECT * FROM t_notice WHERE dataid=? AND datatype=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (dataId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, dataId);
        }
        _argIndex = 2;
        if (dataType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, dataType);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before reading, because SELECT * gives
            // no fixed order; a missing column throws rather than filling the wrong field.
            final int _cursorIndexOfDatatype = CursorUtil.getColumnIndexOrThrow(_cursor, "datatype");
            final int _cursorIndexOfDataid = CursorUtil.getColumnIndexOrThrow(_cursor, "dataid");
            final int _cursorIndexOfAuthorUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "authorUrl");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfMsgIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "msgIcon");
            final int _cursorIndexOfPosttime = CursorUtil.getColumnIndexOrThrow(_cursor, "posttime");
            final int _cursorIndexOfReadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "readFlag");
            final int _cursorIndexOfStrHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "strHtml");
            final int _cursorIndexOfActionUri = CursorUtil.getColumnIndexOrThrow(_cursor, "actionUri");
            final int _cursorIndexOfActionTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "actionTitle");
            final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
            final NoticeData _result;
            // Only the first matching row is mapped; when none matches the method returns null, so
            // callers must check for null.
            if(_cursor.moveToFirst()) {
                _result = new NoticeData();
                _result.datatype = _cursor.getString(_cursorIndexOfDatatype);
                _result.dataid = _cursor.getString(_cursorIndexOfDataid);
                _result.authorUrl = _cursor.getString(_cursorIndexOfAuthorUrl);
                _result.author = _cursor.getString(_cursorIndexOfAuthor);
                _result.title = _cursor.getString(_cursorIndexOfTitle);
                _result.msgIcon = _cursor.getString(_cursorIndexOfMsgIcon);
                _result.posttime = _cursor.getLong(_cursorIndexOfPosttime);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfReadFlag);
                // Reverses the 1/0 encoding used on insert.
                _result.readFlag = _tmp != 0;
                _result.strHtml = _cursor.getString(_cursorIndexOfStrHtml);
                _result.actionUri = _cursor.getString(_cursorIndexOfActionUri);
                _result.actionTitle = _cursor.getString(_cursorIndexOfActionTitle);
                _result.bannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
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
    public List<NoticeData> queryPage(int from, int pSize) {
        // Pages through all notices newest first. LIMIT comes before OFFSET in the SQL, so pSize
        // is bound to parameter 1 and from to parameter 2. For example, from=20 and pSize=10
        // returns the 21st to 30th newest notices, and a from past the end gives an empty list.
        final String _sql = "SELECT * FROM t_notice order by posttime desc limit ? offset ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, pSize);
        _argIndex = 2;
        _statement.bindLong(_argIndex, from);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfDatatype = CursorUtil.getColumnIndexOrThrow(_cursor, "datatype");
            final int _cursorIndexOfDataid = CursorUtil.getColumnIndexOrThrow(_cursor, "dataid");
            final int _cursorIndexOfAuthorUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "authorUrl");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfMsgIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "msgIcon");
            final int _cursorIndexOfPosttime = CursorUtil.getColumnIndexOrThrow(_cursor, "posttime");
            final int _cursorIndexOfReadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "readFlag");
            final int _cursorIndexOfStrHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "strHtml");
            final int _cursorIndexOfActionUri = CursorUtil.getColumnIndexOrThrow(_cursor, "actionUri");
            final int _cursorIndexOfActionTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "actionTitle");
            final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
            // The list is presized from the cursor count, and moveToNext from the starting
            // position visits each row exactly once.
            final List<NoticeData> _result = new ArrayList<NoticeData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final NoticeData _item;
                _item = new NoticeData();
                _item.datatype = _cursor.getString(_cursorIndexOfDatatype);
                _item.dataid = _cursor.getString(_cursorIndexOfDataid);
                _item.authorUrl = _cursor.getString(_cursorIndexOfAuthorUrl);
                _item.author = _cursor.getString(_cursorIndexOfAuthor);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.msgIcon = _cursor.getString(_cursorIndexOfMsgIcon);
                _item.posttime = _cursor.getLong(_cursorIndexOfPosttime);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfReadFlag);
                _item.readFlag = _tmp != 0;
                _item.strHtml = _cursor.getString(_cursorIndexOfStrHtml);
                _item.actionUri = _cursor.getString(_cursorIndexOfActionUri);
                _item.actionTitle = _cursor.getString(_cursorIndexOfActionTitle);
                _item.bannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
