/*
 * Writes, deletes and reads push records in t_pushdata through Room for the PushDetailDataDao
 * interface. The constructor builds an INSERT OR REPLACE adapter that binds all twelve columns and
 * a deletion adapter that matches rows by pushid alone. Each write runs inside its own begin,
 * mark-successful, end transaction on the shared RoomDatabase. getDataByPos acquires a pooled
 * query, maps the cursor into a list, and releases both the cursor and the query in a finally
 * block.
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

import com.wellevel.db.PushDetailData;

import java.util.ArrayList;
import java.util.List;

public final class PushDetailDataDao_Impl implements PushDetailDataDao {
    private final RoomDatabase __db;

    /**
     * Reused for every insert; the parameter positions in bind follow the column list in its
     * INSERT text.
     */
    private final EntityInsertionAdapter<PushDetailData> __insertionAdapterOfPushDetailData;

    /**
     * Deletes by pushid only, so the other fields of the passed object play no part in choosing
     * which row is removed.
     */
    private final EntityDeletionOrUpdateAdapter<PushDetailData> __deletionAdapterOfPushDetailData;

    public PushDetailDataDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPushDetailData = new EntityInsertionAdapter<PushDetailData>(__db) {
            @Override
            public String createQuery() {
                // An incoming record whose key clashes with an existing row replaces that row,
                // which is why the write method also works as an update.
                return "INSERT OR REPLACE INTO `t_pushdata` (`pushid`,`posId`,`adCover`,`adText`,`adOkText`,`showLimit`,`clickLimit`,`startDate`,`endDate`,`dataUri`,`showedCnt`,`clickedCnt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PushDetailData value) {
                // pushid is bound as text, or as NULL when it is absent.
                if (value.pushid == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.pushid);
                }
                // The numeric fields, meaning posId, the limits, the dates and the counters, are
                // primitives and are bound as longs with no null check.
                stmt.bindLong(2, value.posId);
                if (value.adCover == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.adCover);
                }
                if (value.adText == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.adText);
                }
                if (value.adOkText == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.adOkText);
                }
                stmt.bindLong(6, value.showLimit);
                stmt.bindLong(7, value.clickLimit);
                stmt.bindLong(8, value.startDate);
                stmt.bindLong(9, value.endDate);
                if (value.dataUri == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.dataUri);
                }
                stmt.bindLong(11, value.showedCnt);
                stmt.bindLong(12, value.clickedCnt);
            }
        };
        this.__deletionAdapterOfPushDetailData = new EntityDeletionOrUpdateAdapter<PushDetailData>(__db) {
            @Override
            public String createQuery() {
                // Only pushid is in the WHERE clause; a record with a null pushid binds NULL,
                // which matches no row, so nothing is deleted.
                return "DELETE FROM `t_pushdata` WHERE `pushid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PushDetailData value) {
                if (value.pushid == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.pushid);
                }
            }
        };
    }

    @Override
    public void createOrUpdateBookData(PushDetailData data) {
        // Room's check that this is not called inside a suspending transaction; it throws if it
        // is.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The commit happens only if insert returns normally; an exception skips
            // setTransactionSuccessful, and endTransaction rolls back.
            __insertionAdapterOfPushDetailData.insert(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(PushDetailData data) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of deleted rows, which is ignored here, so deleting a
            // record that is not in the table is not an error.
            __deletionAdapterOfPushDetailData.handle(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll(List<PushDetailData> books) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the delete once per element within one transaction, so either all listed
            // records are removed or, on failure, none are.
            __deletionAdapterOfPushDetailData.handleMultiple(books);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<PushDetailData> getDataByPos(int pushid) {
        // The int argument is bound with bindLong. Because of LIMIT 1, the returned list holds at
        // most one record and is empty when nothing matches.
        final String _sql = "SELECT * FROM t_pushdata WHERE  pushid=? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, pushid);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are resolved by name because SELECT * fixes no order; a missing
            // column throws.
            final int _cursorIndexOfPushid = CursorUtil.getColumnIndexOrThrow(_cursor, "pushid");
            final int _cursorIndexOfPosId = CursorUtil.getColumnIndexOrThrow(_cursor, "posId");
            final int _cursorIndexOfAdCover = CursorUtil.getColumnIndexOrThrow(_cursor, "adCover");
            final int _cursorIndexOfAdText = CursorUtil.getColumnIndexOrThrow(_cursor, "adText");
            final int _cursorIndexOfAdOkText = CursorUtil.getColumnIndexOrThrow(_cursor, "adOkText");
            final int _cursorIndexOfShowLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "showLimit");
            final int _cursorIndexOfClickLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "clickLimit");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            final int _cursorIndexOfDataUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dataUri");
            final int _cursorIndexOfShowedCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "showedCnt");
            final int _cursorIndexOfClickedCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "clickedCnt");
            // Presized from the cursor count, which here is at most one.
            final List<PushDetailData> _result = new ArrayList<PushDetailData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PushDetailData _item;
                _item = new PushDetailData();
                _item.pushid = _cursor.getString(_cursorIndexOfPushid);
                // posId, the limits and the counters are read as int and the dates as long,
                // matching the field types.
                _item.posId = _cursor.getInt(_cursorIndexOfPosId);
                _item.adCover = _cursor.getString(_cursorIndexOfAdCover);
                _item.adText = _cursor.getString(_cursorIndexOfAdText);
                _item.adOkText = _cursor.getString(_cursorIndexOfAdOkText);
                _item.showLimit = _cursor.getInt(_cursorIndexOfShowLimit);
                _item.clickLimit = _cursor.getInt(_cursorIndexOfClickLimit);
                _item.startDate = _cursor.getLong(_cursorIndexOfStartDate);
                _item.endDate = _cursor.getLong(_cursorIndexOfEndDate);
                _item.dataUri = _cursor.getString(_cursorIndexOfDataUri);
                _item.showedCnt = _cursor.getInt(_cursorIndexOfShowedCnt);
                _item.clickedCnt = _cursor.getInt(_cursorIndexOfClickedCnt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
