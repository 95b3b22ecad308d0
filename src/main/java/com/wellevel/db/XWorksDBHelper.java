/*
 * Opens one Room-backed SQLite database for the app's books, bookmarks, reading records, shelf
 * entries, push data, notices and splash entries. It also gives the rest of the code thin wrapper
 * methods over its DAOs. getInstance builds the single shared instance and registers the eight
 * migrations, which take an installed file at version 1 or later up to schema version 9. Most
 * wrappers pass their arguments straight to one DAO call. isRecord, isFavBook, getShelfBookById
 * and updateFavBookCover instead supply the user id from AccountSyncService.getCurrentUserID().
 * createOrUpdatePrimeBooks reads existing rows before it writes.
 */
package com.wellevel.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.app.core.utils.TimeUtil;
import com.aws.dao.business.NoticeData;
import com.aws.dao.business.SplashData;
import com.wellevel.db.dao.AppDBUserDao;
import com.wellevel.db.dao.BookDataDao;
import com.wellevel.db.dao.BookMarkInfoDao;
import com.wellevel.db.dao.DownloadBookDao;
import com.wellevel.db.dao.FavBookDao;
import com.wellevel.db.dao.NoticeDataDao;
import com.wellevel.db.dao.NovelReadRecordDao;
import com.wellevel.db.dao.PrimerBookDao;
import com.wellevel.db.dao.PushDetailDataDao;
import com.wellevel.db.dao.RecommendBookDao;
import com.wellevel.db.dao.SplashDao;
import com.wellevel.firebase.AccountSyncService;

import java.util.List;

/**
 * The version must equal the end version of the last registered migration; raising it without
 * adding a matching Migration from 9 makes Room fail when it opens an older file, since no
 * fallback to destructive migration is set on the builder.
 */
@Database(entities = { AppDBUser.class, DownloadBook.class, BookMarkInfo.class,BookData.class,NovelReadRecord.class,FavBook.class,PushDetailData.class,RecommendBook.class, PrimerBook.class, NoticeData.class,  SplashData.class }, version = 9)
public abstract class XWorksDBHelper extends RoomDatabase
{

    // The file name on the device; changing it makes Room open a new empty file and leaves
    // existing data in the old one.
    public static final String DB_NAME = "fsreader4.db";
    // volatile makes the double-checked locking in getInstance work, so a thread that sees a
    // non-null value also sees a fully built database.
    volatile static XWorksDBHelper instance = null;

    // Fills in the builder passed in and returns that same builder. Room picks migrations by their
    // start and end versions and runs them in a chain, so a file at version 3 runs 3→4, 4→5 and so
    // on up to 8→9.
    private static RoomDatabase.Builder<XWorksDBHelper> buildUpdateMigrations(RoomDatabase.Builder<XWorksDBHelper> builder){
        Migration migration_1_2 = new Migration(1, 2) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                // SQLite only accepts ADD COLUMN ... NOT NULL with a default, so existing bookmark
                // rows get chapterIdx 0.
                database.execSQL("ALTER TABLE t_bookmark ADD `chapterIdx` INTEGER NOT NULL default 0");
            }
        };
        Migration migration_2_3 = new Migration(2, 3) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                database.execSQL("ALTER TABLE t_cachebook ADD `authorId` TEXT");
                database.execSQL("ALTER TABLE t_cachebook ADD `sections` TEXT");
            }
        };
        Migration migration_3_4 = new Migration(3, 4) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                // The UPDATE statements below write the same values the defaults already gave the
                // existing rows. The quoted '-1' is turned into the integer -1 by the column's
                // INTEGER affinity.
                database.execSQL("ALTER TABLE t_shelfs ADD `readChapterIdx` INTEGER  NOT NULL  default -1");
                database.execSQL("ALTER TABLE t_shelfs ADD `readChapterPid` TEXT  NOT NULL default ''");
                database.execSQL("UPDATE t_shelfs set `readChapterPid` =''");
                database.execSQL("UPDATE t_shelfs set `readChapterIdx` ='-1'");
                database.execSQL("ALTER TABLE t_user ADD `ulevel` INTEGER  NOT NULL default 0");
                database.execSQL("UPDATE t_user set `ulevel` =0");
                database.execSQL("ALTER TABLE t_primerbook ADD `bookTime` INTEGER  NOT NULL default 0");
                // The timestamp is computed once, when the migration runs, and concatenated into
                // the SQL text. Every existing primer book gets TimeUtil.getTimeInSeconds() minus
                // 129600 (36*3600); for a clock value of 1000000 that is 870400.
                database.execSQL("UPDATE t_primerbook set `bookTime` = "+(TimeUtil.getTimeInSeconds() - 36 * 3600L));
            }
        };
        Migration migration_4_5 = new Migration(4, 5) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                // New cache-book rows default to tagId -1, and the UPDATE sets the existing rows
                // to the same value.
                database.execSQL("ALTER TABLE t_cachebook ADD `tagId` INTEGER  NOT NULL  default -1");
                database.execSQL("UPDATE t_cachebook set `tagId` ='-1'");

            }
        };
        Migration migration_5_6 = new Migration(5, 6) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                // Adds the same customisation columns to t_shelfs and t_bookhistory. The nullable
                // TEXT columns need no default, while the INTEGER ones are NOT NULL and default to
                // 0.
                database.execSQL("ALTER TABLE t_shelfs ADD `origin` TEXT");
                database.execSQL("ALTER TABLE t_shelfs ADD `customCoverUrl` TEXT");
                database.execSQL("ALTER TABLE t_shelfs ADD `customBrief` TEXT");
                database.execSQL("ALTER TABLE t_shelfs ADD `groupId` INTEGER  NOT NULL default 0");
                // Backticks quote `order` because ORDER is an SQL keyword; without them the ALTER
                // statement would not parse.
                database.execSQL("ALTER TABLE t_shelfs ADD `order` INTEGER  NOT NULL default 0");
                database.execSQL("ALTER TABLE t_shelfs ADD `type` INTEGER  NOT NULL default 0");
                database.execSQL("ALTER TABLE t_shelfs ADD `chaptercount` INTEGER  NOT NULL default 0");
                database.execSQL("UPDATE t_shelfs set `type` ='0'");
                database.execSQL("UPDATE t_shelfs set `groupId` ='0'");
                database.execSQL("UPDATE t_shelfs set `order` ='0'");
                database.execSQL("UPDATE t_shelfs set `chaptercount` ='0'");
                database.execSQL("ALTER TABLE t_bookhistory ADD `origin` TEXT");
                database.execSQL("ALTER TABLE t_bookhistory ADD `customCoverUrl` TEXT");
                database.execSQL("ALTER TABLE t_bookhistory ADD `customBrief` TEXT");
                database.execSQL("ALTER TABLE t_bookhistory ADD `groupId` INTEGER  NOT NULL default 0");
                database.execSQL("ALTER TABLE t_bookhistory ADD `order` INTEGER  NOT NULL default 0");
                database.execSQL("ALTER TABLE t_bookhistory ADD `type` INTEGER  NOT NULL default 0");
                database.execSQL("UPDATE t_bookhistory set `type` ='0'");
                database.execSQL("UPDATE t_bookhistory set `groupId` ='0'");
                database.execSQL("UPDATE t_bookhistory set `order` ='0'");
                database.execSQL("ALTER TABLE t_cachebook ADD `first_chapter` TEXT");
                database.execSQL("ALTER TABLE t_cachebook ADD `last_chapter` TEXT");
                database.execSQL("ALTER TABLE t_cachebook ADD `first_dir` TEXT");
                database.execSQL("ALTER TABLE t_cachebook ADD `last_dir` TEXT");
                database.execSQL("ALTER TABLE t_cachebook ADD `origin` TEXT");
                database.execSQL("ALTER TABLE t_cachebook ADD `type` INTEGER  NOT NULL default 0");
                database.execSQL("UPDATE t_cachebook set `type` ='0'");
                // bookOrigin is left nullable, while author is NOT NULL and so needs the ''
                // default.
                database.execSQL("ALTER TABLE t_bookmark ADD `bookOrigin` TEXT ");
                database.execSQL("ALTER TABLE t_bookmark ADD `author` TEXT  NOT NULL default ''");
                database.execSQL("UPDATE t_bookmark set `author` =''");


            }
        };
        Migration migration_6_7 = new Migration(6, 7) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                // Takes a full copy of the table, halves each row's readOffset by looking up the
                // copy through a correlated subquery on dbId, then drops the copy. For integer
                // values SQLite truncates the division, so an offset of 7 becomes 3 and 8 becomes
                // 4.
                database.execSQL("CREATE TABLE t_shelfs_bk AS SELECT * FROM t_shelfs");
                database.execSQL("update t_shelfs set readOffset = (select readOffset from t_shelfs_bk where t_shelfs_bk.dbId=t_shelfs.dbId) / 2");
                database.execSQL("DROP TABLE t_shelfs_bk");

                // Same copy, halve and drop steps for reading history, again matched on dbId.
                database.execSQL("CREATE TABLE t_bookhistory_bk AS SELECT * FROM t_bookhistory");
                database.execSQL("update t_bookhistory set readOffset = (select readOffset from t_bookhistory_bk where t_bookhistory_bk.dbId=t_bookhistory.dbId) / 2");
                database.execSQL("DROP TABLE t_bookhistory_bk");

                database.execSQL("CREATE TABLE t_bookmark_bk AS SELECT * FROM t_bookmark");
                // Bookmarks are matched on id instead of dbId. The lower-case readoffset still
                // names the same column, because SQLite identifiers are not case-sensitive.
                database.execSQL("update t_bookmark set readoffset = (select readoffset from t_bookmark_bk where t_bookmark_bk.id=t_bookmark.id) / 2");
                database.execSQL("DROP TABLE t_bookmark_bk");
            }
        };
        Migration migration_7_8 = new Migration(7, 8) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                // readChapterIdx is NOT NULL with default -1. The two TEXT columns are nullable,
                // and the UPDATEs below fill them with '' for existing rows.
                database.execSQL("ALTER TABLE t_bookhistory ADD `readChapterIdx` INTEGER NOT NULL default -1");
                database.execSQL("ALTER TABLE t_bookhistory ADD `readChapterPid` TEXT  ");
                database.execSQL("ALTER TABLE t_bookhistory ADD `readChapterBookId` TEXT   ");
                database.execSQL("UPDATE t_bookhistory set `readChapterPid` =''");
                database.execSQL("UPDATE t_bookhistory set `readChapterIdx` ='-1'");
                database.execSQL("UPDATE t_bookhistory set `readChapterBookId` =''");
                database.execSQL("ALTER TABLE t_shelfs ADD `readChapterBookId` TEXT ");
                database.execSQL("UPDATE t_shelfs set `readChapterBookId` =''");

                // The three new cache-book TEXT columns start as NULL on existing rows and are
                // then set to '' by the UPDATEs that follow.
                database.execSQL("ALTER TABLE t_cachebook ADD `tocUrl` TEXT");
                database.execSQL("ALTER TABLE t_cachebook ADD `tocHtml` TEXT");
                database.execSQL("ALTER TABLE t_cachebook ADD `infoHtml` TEXT");

                database.execSQL("UPDATE t_cachebook set `tocUrl` =''");
                database.execSQL("UPDATE t_cachebook set `infoHtml` =''");
                database.execSQL("UPDATE t_cachebook set `tocHtml` =''");
            }
        };
        Migration migration_8_9 = new Migration(8, 9) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                // After migrating, Room checks the resulting schema against the NoticeData entity,
                // so column names, types, NOT NULL flags and the composite primary key (datatype,
                // dataid) must match it exactly. IF NOT EXISTS lets the statement run again
                // without error if the table is already there.
                String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `t_notice` "
                        + "(`datatype` TEXT NOT NULL, `dataid` TEXT NOT NULL, `authorUrl` TEXT, "+
                        "`author` TEXT, `title` TEXT, `msgIcon` TEXT, `posttime` INTEGER NOT NULL, "
                        + "`readFlag` INTEGER NOT NULL, `strHtml` TEXT, `actionUri` TEXT, `actionTitle` TEXT, `bannerUrl` TEXT, PRIMARY KEY(`datatype`, `dataid`))";

                database.execSQL(CREATE_TABLE);

                // Same rule for SplashData: the columns and the (datatype, dataid) key must match
                // that entity or Room rejects the opened database.
                String CREATE_TABLE_SPLASH = "CREATE TABLE IF NOT EXISTS `t_splash` "
                        + "(`datatype` TEXT NOT NULL, `dataid` TEXT NOT NULL, `splashUrl` TEXT, "+
                        "`splashCachePath` TEXT, `posttime` INTEGER NOT NULL, `uri` TEXT, `begintime` INTEGER NOT NULL, "
                        + "`endTime` INTEGER NOT NULL, `maxShowLimit` INTEGER NOT NULL, `showTimes` INTEGER NOT NULL, `level` INTEGER NOT NULL, PRIMARY KEY(`datatype`, `dataid`))";

                database.execSQL(CREATE_TABLE_SPLASH);

            }
        };

        // The order of these calls does not matter, because Room keys each migration by its start
        // and end versions; leaving one out breaks the upgrade path for every version before it.
        builder.addMigrations(migration_1_2);
        builder.addMigrations(migration_2_3);
        builder.addMigrations(migration_3_4);
        builder.addMigrations(migration_4_5);
        builder.addMigrations(migration_5_6);
        builder.addMigrations(migration_6_7);
        builder.addMigrations(migration_7_8);
        builder.addMigrations(migration_8_9);

        return builder;
    }

    /**
     * 单例获取该Helper
     */
    public static XWorksDBHelper getInstance(Context context)
    {
        // The unlocked check avoids taking the lock once the instance exists. The second check
        // inside the lock makes sure only one thread builds it.
        if (instance == null) {
            synchronized (XWorksDBHelper.class) {
                if (instance == null)
                {
                    RoomDatabase.Builder<XWorksDBHelper> builder = Room.databaseBuilder(context,
                            XWorksDBHelper.class, DB_NAME);
                    XWorksDBHelper.buildUpdateMigrations(builder);
                    // allowMainThreadQueries lets the wrappers below run on the UI thread; without
                    // it Room throws whenever a query runs on the main thread.
                    instance = builder.allowMainThreadQueries().build();
                }
            }
        }
        return instance;
    }

    // Room provides the implementations of these abstract DAO accessors; the wrappers below reach
    // the tables only through them.
    public abstract AppDBUserDao userDao();

    public abstract DownloadBookDao downloadBookDao();

    public abstract BookMarkInfoDao bookmarkInfoDao();

    public abstract BookDataDao bookDataDao();

    public abstract NovelReadRecordDao readRecordDao();

    public abstract FavBookDao favBookDao();

    public abstract PushDetailDataDao pushDetailDao();


    public abstract RecommendBookDao recommendBookDao();

    public abstract PrimerBookDao primerBookDao();

    public abstract NoticeDataDao noticeDataDao();

    public abstract SplashDao splashDao();


    // Builds a fresh DownloadBook with only dbId and srcId set and passes it to the DAO's
    // create-or-update call. Any other fields keep whatever the DownloadBook constructor gives
    // them.
    public void insertOrUpdateDownloadBook(String dbId, String srcId){
        DownloadBook baseBook = new DownloadBook();
        baseBook.setDbId(dbId);
        baseBook.setSrcId(srcId);
        downloadBookDao().createOrUpdateBaseBook(baseBook);
    }

    public void deleteDownloadBook(String dbId){
        downloadBookDao().deleteDownloadBook(dbId);
    }

    public List<DownloadBook> loadAllDowloadBooks(){
        return downloadBookDao().loadAllDownloadBooks();
    }

    public void createOrUpdateDBUser(AppDBUser user){
        userDao().createOrUpdateDBUser(user);
    }

    public AppDBUser getAppUser(String uId){
        return userDao().getAppUser(uId);
    }

    public void createOrUpdateBookmark(BookMarkInfo bookMark){
        // Writes the DAO's return value back into the caller's object, so the same BookMarkInfo
        // carries its row id after the call.
        bookMark.id = bookmarkInfoDao().createOrUpdateBookmark(bookMark);
    }

    public void deleteBookmark(BookMarkInfo bookMark){
        bookmarkInfoDao().deleteBookmark(bookMark);
    }

    public void deleteBookmarks(List<BookMarkInfo> bookMarks){
        bookmarkInfoDao().deleteBookmarks(bookMarks);
    }

    public List<BookMarkInfo> queryBookmarksByBookId(String bookId){
        return bookmarkInfoDao().queryBookmarksByBookId(bookId);
    }

    public List<BookMarkInfo> queryBookmarksByBookIdAndChapterId(String bookId, String chapterId){
        return bookmarkInfoDao().queryBookmarksByBookIdAndChapterId(bookId,chapterId);
    }

    public void createOrUpdateBookData(BookData book){
        bookDataDao().createOrUpdateBookData(book);
    }

    public BookData getBookDataById(String id){
        return bookDataDao().getBook(id);
    }

    public void createOrUpdateBookDataBatch(List<BookData> metaFiles){
        bookDataDao().insertOrUpdateInBatch(metaFiles);
    }

    public void deleteBookData(String bookId){
        bookDataDao().deleteByBookSrcId(bookId);
    }
    
    //novel read record
    public void createOrUpdateReadRecord(NovelReadRecord readRecord){
        readRecordDao().createOrUpdateReadRecord(readRecord);
    }

    // offset and len go to the DAO unchanged, so paging is whatever that query does with them.
    public List<NovelReadRecord> getReadRecordsByFrom(String userId, int offset, int len){
        return readRecordDao().getReadRecordsByFrom(userId,offset,len);
    }

    public void deleteReadRecord(NovelReadRecord record){
        readRecordDao().deleteReadBookRecord(record);
    }

    public void createOrUpdateReadRecords(List<NovelReadRecord> readRecords){
        readRecordDao().createOrUpdateReadRecords(readRecords);
    }

    public NovelReadRecord getReadRecord(String userId, String bookId){
        return readRecordDao().getReadRecord(userId,bookId);
    }

    public boolean isRecord(String bookId){
        // Uses the current account's id rather than taking one as a parameter. It returns true
        // when the DAO's count for that user and book is above zero.
        return (readRecordDao().isRecord(AccountSyncService.getCurrentUserID(), bookId)>0)?true:false;
    }

    // No user id is passed here, so any filtering by user happens only inside the DAO query.
    public NovelReadRecord getLastestRecord(){
        return readRecordDao().getLastestRecord();
    }

    //favbooks

    public void createOrUpdateFavBook(FavBook book){
        favBookDao().createOrUpdateFavBook(book);
    }

    public void createOrUpdatePushData(PushDetailData data){
        // Push data is saved through the DAO method named createOrUpdateBookData on pushDetailDao.
        pushDetailDao().createOrUpdateBookData(data);
    }

    // Before the batch write, each incoming book looks up its stored row by tagId and bookid and
    // copies that row's unlike value into itself, so an unlike flag set earlier is not replaced by
    // the incoming default. This costs one query per book plus one batch call, and it changes the
    // objects in the caller's list. For an empty list the loop is skipped and the batch call still
    // gets the empty list.
    public void createOrUpdatePrimeBooks(List<PrimerBook> primerBooks){
        for(PrimerBook book : primerBooks){
            PrimerBook primerBook = primerBookDao().queryPrimerBook(book.tagId, book.getBookid());
            if(primerBook != null){
                book.unlike = primerBook.unlike;
            }
        }
        primerBookDao().createOrUpdatePrimerBookDatas(primerBooks);
    }

    public PrimerBook queryPrimerBookByDBId(String dbId){
        return primerBookDao().queryPrimerBookByDBId( dbId);
    }

    public PrimerBook queryPrimerBook(int tagId, String bookId){
        return primerBookDao().queryPrimerBook(tagId, bookId);
    }

    public List<String> getAllShelfBookIds(String userId){
        return favBookDao().getAllShelfBookIds(userId);
    }

    public void deleteFavBooks(List<FavBook> favBooks){
       favBookDao().deleteFavBooks(favBooks);
    }

    // Both dbId and bookId are handed to the DAO; how they combine in the delete is decided by its
    // query.
    public void deleteFavBookByDBId(String dbId, String bookId){
       favBookDao().deleteFavBookByDBId(dbId, bookId);
    }

    public boolean isFavBook(String bookId){
       // Like isRecord, this takes the user from AccountSyncService and turns a count above zero
       // into true.
       return (favBookDao().isFavBook(AccountSyncService.getCurrentUserID(), bookId) > 0)?true:false;
    }

    // Returns whatever rows the DAO selects for this user under its "delete" query; getAddFavBooks
    // below does the same for its "add" query.
    public List<FavBook> getDeleteFavBooks(String userId){
      return  favBookDao().getDeleteFavBooks(userId);
    }

    public List<FavBook> getAddFavBooks(String userId){
        return favBookDao().getAddFavBooks(userId);
    }

    public List<FavBook> getAllShelfBooks(String userId){
        return favBookDao().getAllShelfBooks(userId);
    }

    public List<FavBook> getShelfBooksFrom(String userId,int offset, int len){
        return favBookDao().getShelfBooksFrom(userId,offset, len);
    }

    public FavBook getShelfBookById(String bookid){
        // The lookup is scoped to the current account's id, so the same bookid can give different
        // rows for different users.
        return favBookDao().getShelfBookById(AccountSyncService.getCurrentUserID(), bookid);
    }

    public void insertOrUpdateFavBookBatch(List<FavBook> favBooks){
        favBookDao().insertOrUpdateInBatch(favBooks);
    }

    public int shelfCount(String userId){
        return favBookDao().shelfCount(userId);
    }

    // Updates the cover only for the current account's row with this bookid.
    public void updateFavBookCover(String bookid,String coverLocal){
        favBookDao().updateFavBookCover(AccountSyncService.getCurrentUserID(), bookid, coverLocal);
    }


}
