/*
 * Defines the Room database for eleven SQLite tables and hands out eleven lazily built DAO
 * objects. createOpenHelper wires a RoomOpenHelper delegate at schema version 9 whose callbacks
 * create, drop, validate and open the schema. Its onOpen stores the live connection and starts
 * change tracking before any registered callback runs. createInvalidationTracker watches the same
 * eleven tables, and clearAllTables empties them in one transaction before compacting the file.
 * The DAO getters share one double-checked, volatile caching pattern that locks on this database
 * object, so each DAO is built at most once per instance.
 */
package com.wellevel.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.wellevel.db.dao.AppDBUserDao;
import com.wellevel.db.dao.AppDBUserDao_Impl;
import com.wellevel.db.dao.BookDataDao;
import com.wellevel.db.dao.BookDataDao_Impl;
import com.wellevel.db.dao.BookMarkInfoDao;
import com.wellevel.db.dao.BookMarkInfoDao_Impl;
import com.wellevel.db.dao.DownloadBookDao;
import com.wellevel.db.dao.DownloadBookDao_Impl;
import com.wellevel.db.dao.FavBookDao;
import com.wellevel.db.dao.FavBookDao_Impl;
import com.wellevel.db.dao.NoticeDataDao;
import com.wellevel.db.dao.NoticeDataDao_Impl;
import com.wellevel.db.dao.NovelReadRecordDao;
import com.wellevel.db.dao.NovelReadRecordDao_Impl;
import com.wellevel.db.dao.PrimerBookDao;
import com.wellevel.db.dao.PrimerBookDao_Impl;
import com.wellevel.db.dao.PushDetailDataDao;
import com.wellevel.db.dao.PushDetailDataDao_Impl;
import com.wellevel.db.dao.RecommendBookDao;
import com.wellevel.db.dao.RecommendBookDao_Impl;
import com.wellevel.db.dao.SplashDao;
import com.wellevel.db.dao.SplashDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Supplies XWorksDBHelper's open-helper, invalidation-tracker, table-clearing and DAO methods for
 * the same eleven tables. Those eleven names appear in createAllTables, dropAllTables,
 * onValidateSchema, createInvalidationTracker and clearAllTables, so a table added to one list has
 * to be added to all five.
 */
@SuppressWarnings("unchecked")
public final class XWorksDBHelper_Impl extends XWorksDBHelper {
  /**
   * Each DAO field starts null and is set at most once by its getter. volatile lets a thread that
   * sees a non-null reference outside the lock also see the fully built object behind it.
   */
  private volatile AppDBUserDao _appDBUserDao;

  /**
   * Filled by downloadBookDao().
   */
  private volatile DownloadBookDao _downloadBookDao;

  /**
   * Filled by bookmarkInfoDao(), whose name differs in letter case from the DAO type.
   */
  private volatile BookMarkInfoDao _bookMarkInfoDao;

  /**
   * Filled by bookDataDao().
   */
  private volatile BookDataDao _bookDataDao;

  /**
   * Filled by readRecordDao().
   */
  private volatile NovelReadRecordDao _novelReadRecordDao;

  /**
   * Filled by favBookDao().
   */
  private volatile FavBookDao _favBookDao;

  /**
   * Filled by pushDetailDao().
   */
  private volatile PushDetailDataDao _pushDetailDataDao;

  /**
   * Filled by recommendBookDao().
   */
  private volatile RecommendBookDao _recommendBookDao;

  /**
   * Filled by primerBookDao().
   */
  private volatile PrimerBookDao _primerBookDao;

  /**
   * Filled by noticeDataDao().
   */
  private volatile NoticeDataDao _noticeDataDao;

  /**
   * Filled by splashDao().
   */
  private volatile SplashDao _splashDao;

  // Builds the SQLite open helper that creates, validates and migrates the schema.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 9 passed to the delegate is the schema version the open helper compares with the version
    // stored in the file to choose between create, upgrade and open. The first hash string after
    // the delegate must equal the value that createAllTables writes into room_master_table. On
    // open, RoomOpenHelper checks the stored value against that hash and the second, legacy hash,
    // so a schema change has to update these strings and the insert together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
      // Called for a new file, and again after dropAllTables during a destructive upgrade. Every
      // statement uses IF NOT EXISTS, so a second run over existing tables changes nothing.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The types, NOT NULL flags, key order and defaults written here must agree exactly with
        // the column descriptions in onValidateSchema. Validation compares the file with those
        // descriptions, not with this SQL. ulevel is the only column of t_user with a default, and
        // validation expects the text "0".
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_user` (`userID` TEXT NOT NULL, `name` TEXT, `avatar` TEXT, `email` TEXT, `loginToken` TEXT, `loginMode` INTEGER NOT NULL, `rateFlag` INTEGER NOT NULL, `diamonds` INTEGER NOT NULL, `vipExpired` INTEGER NOT NULL, `appTime` INTEGER NOT NULL, `readTime` INTEGER NOT NULL, `regTime` INTEGER NOT NULL, `userTags` TEXT, `lastSyncTime` INTEGER NOT NULL, `ulevel` INTEGER NOT NULL DEFAULT 0, `removeAd` INTEGER NOT NULL, `vip` INTEGER NOT NULL, `deviceToken` TEXT, `fcmToken` TEXT, PRIMARY KEY(`userID`))");
        // Both columns are NOT NULL, and dbId alone is the key, so a second row with the same dbId
        // is a conflict.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_downloadbook` (`dbId` TEXT NOT NULL, `srcId` TEXT NOT NULL, PRIMARY KEY(`dbId`))");
        // AUTOINCREMENT makes SQLite assign ids that are never reused after a row is deleted, and
        // makes SQLite keep its sqlite_sequence table. bookName and author are the only NOT NULL
        // text columns in this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_bookmark` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dbId` TEXT, `srcId` TEXT, `readoffset` INTEGER NOT NULL, `chapterId` TEXT, `chapterName` TEXT, `chapterUrl` TEXT, `bookName` TEXT NOT NULL, `author` TEXT NOT NULL, `chapterIdx` INTEGER NOT NULL, `p_id` TEXT, `firstLine` TEXT, `readTime` INTEGER NOT NULL, `bookOrigin` TEXT)");
        // The key is srcId, not the first column tagId. score and retention are TEXT here, while
        // t_primerbook stores score as REAL NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_cachebook` (`tagId` INTEGER NOT NULL, `srcId` TEXT NOT NULL, `title` TEXT, `cover` TEXT, `brief` TEXT, `downloadUrl` TEXT, `finished` INTEGER NOT NULL, `author` TEXT, `src_type` INTEGER NOT NULL, `words` INTEGER NOT NULL, `chaptercount` INTEGER NOT NULL, `dirId` TEXT, `lastUpdateTime` INTEGER NOT NULL, `cateName` TEXT, `lastSyncTime` INTEGER NOT NULL, `dbId` TEXT, `hasDir` INTEGER NOT NULL, `newChapterCount` INTEGER NOT NULL, `dirUrl` TEXT, `infoUrl` TEXT, `score` TEXT, `retention` TEXT, `usercount` INTEGER NOT NULL, `sortid` INTEGER NOT NULL, `sections` TEXT, `authorId` TEXT, `lastestChapters` TEXT, `first_chapter` TEXT, `last_chapter` TEXT, `first_dir` TEXT, `last_dir` TEXT, `origin` TEXT, `type` INTEGER NOT NULL, `tocUrl` TEXT, `tocHtml` TEXT, `infoHtml` TEXT, PRIMARY KEY(`srcId`))");
        // With the composite key (dbId, uid), one dbId can have a separate row for each uid.
        // `order` must stay quoted because ORDER is an SQL keyword. readChapterIdx defaults to -1
        // when an insert omits it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_bookhistory` (`dbId` TEXT NOT NULL, `uid` TEXT NOT NULL, `srcId` TEXT NOT NULL, `readPercent` INTEGER NOT NULL, `bookName` TEXT, `author` TEXT, `cover` TEXT, `brief` TEXT, `readOffset` INTEGER NOT NULL, `readTime` INTEGER NOT NULL, `readChapterId` TEXT, `readChapterUrl` TEXT, `readChapterName` TEXT, `cateName` TEXT, `origin` TEXT, `customCoverUrl` TEXT, `customBrief` TEXT, `groupId` INTEGER NOT NULL, `order` INTEGER NOT NULL, `type` INTEGER NOT NULL, `readChapterPid` TEXT, `readChapterIdx` INTEGER NOT NULL DEFAULT -1, `readChapterBookId` TEXT, PRIMARY KEY(`dbId`, `uid`))");
        // Same (dbId, uid) key shape as t_bookhistory, but readChapterPid is NOT NULL here. An
        // insert with a null value in that column fails with a constraint error in this table,
        // while the same value is accepted in t_bookhistory.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_shelfs` (`dbId` TEXT NOT NULL, `uid` TEXT NOT NULL, `srcId` TEXT NOT NULL, `bookName` TEXT, `author` TEXT, `cover` TEXT, `brief` TEXT, `readOffset` INTEGER NOT NULL, `readTime` INTEGER NOT NULL, `readChapterId` TEXT, `readChapterName` TEXT, `readChapterUrl` TEXT, `readChapterPid` TEXT NOT NULL, `readChapterIdx` INTEGER NOT NULL DEFAULT -1, `latestChapterName` TEXT, `latestChapterId` TEXT, `readFlag` INTEGER NOT NULL, `finished` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `origin` TEXT, `customCoverUrl` TEXT, `customBrief` TEXT, `groupId` INTEGER NOT NULL, `order` INTEGER NOT NULL, `type` INTEGER NOT NULL, `chaptercount` INTEGER NOT NULL, `readChapterBookId` TEXT, PRIMARY KEY(`dbId`, `uid`))");
        // pushid alone is the key. The limit, date and counter columns are all NOT NULL integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_pushdata` (`pushid` TEXT NOT NULL, `posId` INTEGER NOT NULL, `adCover` TEXT, `adText` TEXT, `adOkText` TEXT, `showLimit` INTEGER NOT NULL, `clickLimit` INTEGER NOT NULL, `startDate` INTEGER NOT NULL, `endDate` INTEGER NOT NULL, `dataUri` TEXT, `showedCnt` INTEGER NOT NULL, `clickedCnt` INTEGER NOT NULL, PRIMARY KEY(`pushid`))");
        // The key is the pair (srcId, rId), so the same srcId can appear once under each rId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_recommendbook` (`srcId` TEXT NOT NULL, `rId` TEXT NOT NULL, `name` TEXT, `author` TEXT, `cover` TEXT, `brief` TEXT, `updateDate` INTEGER NOT NULL, `finished` INTEGER NOT NULL, `words` INTEGER NOT NULL, `cateName` TEXT, `lastedChapterName` TEXT, `style` INTEGER NOT NULL, `lastedChapterUrl` TEXT, PRIMARY KEY(`srcId`, `rId`))");
        // The key is (tagId, bookid) in that order. bookTime defaults to 0, and score and
        // retainCount are the only REAL columns in the schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_primerbook` (`tagId` INTEGER NOT NULL, `bookid` TEXT NOT NULL, `pos` INTEGER NOT NULL, `prior` INTEGER NOT NULL, `bookTime` INTEGER NOT NULL DEFAULT 0, `title` TEXT, `cover` TEXT, `brief` TEXT, `downloadUrl` TEXT, `finished` INTEGER NOT NULL, `author` TEXT, `src_type` INTEGER NOT NULL, `words` INTEGER NOT NULL, `chaptercount` INTEGER NOT NULL, `dirId` TEXT, `lastUpdateTime` INTEGER NOT NULL, `cateName` TEXT, `lastSyncTime` INTEGER NOT NULL, `dbId` TEXT, `sortid` INTEGER NOT NULL, `hasDir` INTEGER NOT NULL, `dirUrl` TEXT, `infoUrl` TEXT, `score` REAL NOT NULL, `retainCount` REAL NOT NULL, `usercount` INTEGER NOT NULL, `unlike` INTEGER NOT NULL, PRIMARY KEY(`tagId`, `bookid`))");
        // Keyed by (datatype, dataid), so rows are unique per pair rather than per dataid alone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_notice` (`datatype` TEXT NOT NULL, `dataid` TEXT NOT NULL, `authorUrl` TEXT, `author` TEXT, `title` TEXT, `msgIcon` TEXT, `posttime` INTEGER NOT NULL, `readFlag` INTEGER NOT NULL, `strHtml` TEXT, `actionUri` TEXT, `actionTitle` TEXT, `bannerUrl` TEXT, PRIMARY KEY(`datatype`, `dataid`))");
        // Uses the same (datatype, dataid) key shape as t_notice.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_splash` (`datatype` TEXT NOT NULL, `dataid` TEXT NOT NULL, `splashUrl` TEXT, `splashCachePath` TEXT, `posttime` INTEGER NOT NULL, `uri` TEXT, `begintime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `maxShowLimit` INTEGER NOT NULL, `showTimes` INTEGER NOT NULL, `level` INTEGER NOT NULL, PRIMARY KEY(`datatype`, `dataid`))");
        // Holds the schema identity that RoomOpenHelper reads back when the database opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps exactly one identity row, whether
        // createAllTables runs on a new file or again after a destructive drop.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9cc12dd9e5284fd1b8d94df9ac2c433e')");
      }

      // Runs during an upgrade that has no migration path when destructive fallback is allowed. It
      // drops the eleven entity tables but leaves room_master_table in place, and createAllTables
      // then rebuilds the tables and rewrites the identity row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `t_user`");
        _db.execSQL("DROP TABLE IF EXISTS `t_downloadbook`");
        _db.execSQL("DROP TABLE IF EXISTS `t_bookmark`");
        _db.execSQL("DROP TABLE IF EXISTS `t_cachebook`");
        _db.execSQL("DROP TABLE IF EXISTS `t_bookhistory`");
        _db.execSQL("DROP TABLE IF EXISTS `t_shelfs`");
        _db.execSQL("DROP TABLE IF EXISTS `t_pushdata`");
        _db.execSQL("DROP TABLE IF EXISTS `t_recommendbook`");
        _db.execSQL("DROP TABLE IF EXISTS `t_primerbook`");
        _db.execSQL("DROP TABLE IF EXISTS `t_notice`");
        _db.execSQL("DROP TABLE IF EXISTS `t_splash`");
        // mCallbacks is null when no callback was registered, so the loop is guarded. Each
        // callback hears onDestructiveMigration only after all eleven tables are gone.
        if (XWorksDBHelper_Impl.this.mCallbacks != null) {
          // The size is read once before the loop, and the list is walked by index.
          for (int _i = 0, _size = XWorksDBHelper_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            XWorksDBHelper_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Notifies the registered callbacks that the database was created.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // By the time this runs the tables already exist, so callbacks may insert seed rows into
        // them.
        if (XWorksDBHelper_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = XWorksDBHelper_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            XWorksDBHelper_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after RoomOpenHelper has checked the identity hash.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores this connection as the database's current handle before anything else runs, so
        // work started by the callbacks below goes through it.
        XWorksDBHelper_Impl.this.mDatabase = _db;
        // Sets up invalidation tracking on this connection before the user callbacks, so writes
        // those callbacks make to the eleven tables can already be observed.
        XWorksDBHelper_Impl.this.internalInitInvalidationTracker(_db);
        // Callbacks run in registration order, each receiving the same open connection.
        if (XWorksDBHelper_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = XWorksDBHelper_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            XWorksDBHelper_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before the migrations of an upgrade. It drops Room's full-text sync triggers so that
      // migrations altering tables are not blocked by them.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Only triggers named with Room's full-text sync prefix are removed.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing runs between the migrations finishing and schema validation.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks every table on disk against the schema the entities expect.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Run after migrations, this checks the eleven tables in a fixed order and stops at the
        // first one that differs. Each map's initial capacity equals the number of columns put
        // into it: 19 for t_user.
        final HashMap<String, TableInfo.Column> _columnsTUser = new HashMap<String, TableInfo.Column>(19);
        // The arguments are column name, declared type, NOT NULL flag, position in the primary key
        // (1-based, 0 when the column is not part of the key), default value as SQL text, and
        // where the description came from. userID is position 1, the single-column key.
        _columnsTUser.put("userID", new TableInfo.Column("userID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("loginToken", new TableInfo.Column("loginToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("loginMode", new TableInfo.Column("loginMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("rateFlag", new TableInfo.Column("rateFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("diamonds", new TableInfo.Column("diamonds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("vipExpired", new TableInfo.Column("vipExpired", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("appTime", new TableInfo.Column("appTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("readTime", new TableInfo.Column("readTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("regTime", new TableInfo.Column("regTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("userTags", new TableInfo.Column("userTags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("lastSyncTime", new TableInfo.Column("lastSyncTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default "0" is compared as text with the DEFAULT 0 that the file reports, so
        // changing one without the other fails validation.
        _columnsTUser.put("ulevel", new TableInfo.Column("ulevel", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("removeAd", new TableInfo.Column("removeAd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("vip", new TableInfo.Column("vip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("deviceToken", new TableInfo.Column("deviceToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("fcmToken", new TableInfo.Column("fcmToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The empty sets mean no foreign key or index is expected. One found on disk makes the
        // comparison below fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTUser = new TableInfo("t_user", _columnsTUser, _foreignKeysTUser, _indicesTUser);
        // Reads the table's actual columns, foreign keys and indices from the open file. A table
        // missing from the file reads back with no columns and never equals the expected
        // description.
        final TableInfo _existingTUser = TableInfo.read(_db, "t_user");
        // A mismatch returns at once, so the tables after this one are not checked in that run.
        if (! _infoTUser.equals(_existingTUser)) {
          // A false result makes RoomOpenHelper raise an error carrying this text, which names the
          // table and its entity class and prints both the expected and the found descriptions.
          return new RoomOpenHelper.ValidationResult(false, "t_user(com.wellevel.db.AppDBUser).\n"
                  + " Expected:\n" + _infoTUser + "\n"
                  + " Found:\n" + _existingTUser);
        }
        // Two columns. dbId is key position 1, and srcId is NOT NULL but outside the key.
        final HashMap<String, TableInfo.Column> _columnsTDownloadbook = new HashMap<String, TableInfo.Column>(2);
        _columnsTDownloadbook.put("dbId", new TableInfo.Column("dbId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTDownloadbook.put("srcId", new TableInfo.Column("srcId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTDownloadbook = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTDownloadbook = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTDownloadbook = new TableInfo("t_downloadbook", _columnsTDownloadbook, _foreignKeysTDownloadbook, _indicesTDownloadbook);
        final TableInfo _existingTDownloadbook = TableInfo.read(_db, "t_downloadbook");
        // A mismatch here means t_user has already passed.
        if (! _infoTDownloadbook.equals(_existingTDownloadbook)) {
          return new RoomOpenHelper.ValidationResult(false, "t_downloadbook(com.wellevel.db.DownloadBook).\n"
                  + " Expected:\n" + _infoTDownloadbook + "\n"
                  + " Found:\n" + _existingTDownloadbook);
        }
        // Fourteen columns. id is described as NOT NULL with key position 1, matching INTEGER
        // PRIMARY KEY AUTOINCREMENT NOT NULL. The description does not record AUTOINCREMENT.
        final HashMap<String, TableInfo.Column> _columnsTBookmark = new HashMap<String, TableInfo.Column>(14);
        _columnsTBookmark.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookmark.put("dbId", new TableInfo.Column("dbId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookmark.put("srcId", new TableInfo.Column("srcId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookmark.put("readoffset", new TableInfo.Column("readoffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookmark.put("chapterId", new TableInfo.Column("chapterId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookmark.put("chapterName", new TableInfo.Column("chapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookmark.put("chapterUrl", new TableInfo.Column("chapterUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // bookName and author are the only text columns here marked NOT NULL, mirroring the CREATE
        // statement.
        _columnsTBookmark.put("bookName", new TableInfo.Column("bookName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookmark.put("author", new TableInfo.Column("author", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookmark.put("chapterIdx", new TableInfo.Column("chapterIdx", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookmark.put("p_id", new TableInfo.Column("p_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookmark.put("firstLine", new TableInfo.Column("firstLine", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookmark.put("readTime", new TableInfo.Column("readTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookmark.put("bookOrigin", new TableInfo.Column("bookOrigin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTBookmark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTBookmark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTBookmark = new TableInfo("t_bookmark", _columnsTBookmark, _foreignKeysTBookmark, _indicesTBookmark);
        final TableInfo _existingTBookmark = TableInfo.read(_db, "t_bookmark");
        // Returned only when t_user and t_downloadbook already match.
        if (! _infoTBookmark.equals(_existingTBookmark)) {
          return new RoomOpenHelper.ValidationResult(false, "t_bookmark(com.wellevel.db.BookMarkInfo).\n"
                  + " Expected:\n" + _infoTBookmark + "\n"
                  + " Found:\n" + _existingTBookmark);
        }
        // Thirty-six columns, the largest table.
        final HashMap<String, TableInfo.Column> _columnsTCachebook = new HashMap<String, TableInfo.Column>(36);
        // tagId comes first but has key position 0. srcId on the next line is the only key column,
        // at position 1.
        _columnsTCachebook.put("tagId", new TableInfo.Column("tagId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("srcId", new TableInfo.Column("srcId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("cover", new TableInfo.Column("cover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("brief", new TableInfo.Column("brief", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("finished", new TableInfo.Column("finished", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("src_type", new TableInfo.Column("src_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("words", new TableInfo.Column("words", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("chaptercount", new TableInfo.Column("chaptercount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("dirId", new TableInfo.Column("dirId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("lastUpdateTime", new TableInfo.Column("lastUpdateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("cateName", new TableInfo.Column("cateName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("lastSyncTime", new TableInfo.Column("lastSyncTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("dbId", new TableInfo.Column("dbId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("hasDir", new TableInfo.Column("hasDir", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("newChapterCount", new TableInfo.Column("newChapterCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("dirUrl", new TableInfo.Column("dirUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("infoUrl", new TableInfo.Column("infoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // score and retention are expected as nullable TEXT. The same name score is expected as
        // REAL NOT NULL in t_primerbook.
        _columnsTCachebook.put("score", new TableInfo.Column("score", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("retention", new TableInfo.Column("retention", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("usercount", new TableInfo.Column("usercount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("sortid", new TableInfo.Column("sortid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("sections", new TableInfo.Column("sections", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("authorId", new TableInfo.Column("authorId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("lastestChapters", new TableInfo.Column("lastestChapters", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("first_chapter", new TableInfo.Column("first_chapter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("last_chapter", new TableInfo.Column("last_chapter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("first_dir", new TableInfo.Column("first_dir", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("last_dir", new TableInfo.Column("last_dir", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("origin", new TableInfo.Column("origin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("tocUrl", new TableInfo.Column("tocUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("tocHtml", new TableInfo.Column("tocHtml", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTCachebook.put("infoHtml", new TableInfo.Column("infoHtml", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTCachebook = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTCachebook = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTCachebook = new TableInfo("t_cachebook", _columnsTCachebook, _foreignKeysTCachebook, _indicesTCachebook);
        final TableInfo _existingTCachebook = TableInfo.read(_db, "t_cachebook");
        if (! _infoTCachebook.equals(_existingTCachebook)) {
          return new RoomOpenHelper.ValidationResult(false, "t_cachebook(com.wellevel.db.BookData).\n"
                  + " Expected:\n" + _infoTCachebook + "\n"
                  + " Found:\n" + _existingTCachebook);
        }
        // Twenty-three columns with a two-part key.
        final HashMap<String, TableInfo.Column> _columnsTBookhistory = new HashMap<String, TableInfo.Column>(23);
        // Key positions follow the PRIMARY KEY(dbId, uid) clause: dbId is 1 and uid is 2. Swapping
        // those numbers would describe PRIMARY KEY(uid, dbId) and fail against a file built by
        // createAllTables.
        _columnsTBookhistory.put("dbId", new TableInfo.Column("dbId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookhistory.put("uid", new TableInfo.Column("uid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookhistory.put("srcId", new TableInfo.Column("srcId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookhistory.put("readPercent", new TableInfo.Column("readPercent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookhistory.put("bookName", new TableInfo.Column("bookName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookhistory.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookhistory.put("cover", new TableInfo.Column("cover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookhistory.put("brief", new TableInfo.Column("brief", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookhistory.put("readOffset", new TableInfo.Column("readOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookhistory.put("readTime", new TableInfo.Column("readTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookhistory.put("readChapterId", new TableInfo.Column("readChapterId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookhistory.put("readChapterUrl", new TableInfo.Column("readChapterUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookhistory.put("readChapterName", new TableInfo.Column("readChapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookhistory.put("cateName", new TableInfo.Column("cateName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookhistory.put("origin", new TableInfo.Column("origin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookhistory.put("customCoverUrl", new TableInfo.Column("customCoverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookhistory.put("customBrief", new TableInfo.Column("customBrief", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookhistory.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookhistory.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookhistory.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Nullable here, unlike the same column in t_shelfs.
        _columnsTBookhistory.put("readChapterPid", new TableInfo.Column("readChapterPid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected default "-1" mirrors DEFAULT -1 in the CREATE statement.
        _columnsTBookhistory.put("readChapterIdx", new TableInfo.Column("readChapterIdx", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsTBookhistory.put("readChapterBookId", new TableInfo.Column("readChapterBookId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTBookhistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTBookhistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTBookhistory = new TableInfo("t_bookhistory", _columnsTBookhistory, _foreignKeysTBookhistory, _indicesTBookhistory);
        final TableInfo _existingTBookhistory = TableInfo.read(_db, "t_bookhistory");
        if (! _infoTBookhistory.equals(_existingTBookhistory)) {
          return new RoomOpenHelper.ValidationResult(false, "t_bookhistory(com.wellevel.db.NovelReadRecord).\n"
                  + " Expected:\n" + _infoTBookhistory + "\n"
                  + " Found:\n" + _existingTBookhistory);
        }
        // Twenty-seven columns, keyed by (dbId, uid) at positions 1 and 2 like t_bookhistory.
        final HashMap<String, TableInfo.Column> _columnsTShelfs = new HashMap<String, TableInfo.Column>(27);
        _columnsTShelfs.put("dbId", new TableInfo.Column("dbId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShelfs.put("uid", new TableInfo.Column("uid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShelfs.put("srcId", new TableInfo.Column("srcId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShelfs.put("bookName", new TableInfo.Column("bookName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShelfs.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShelfs.put("cover", new TableInfo.Column("cover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShelfs.put("brief", new TableInfo.Column("brief", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShelfs.put("readOffset", new TableInfo.Column("readOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShelfs.put("readTime", new TableInfo.Column("readTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShelfs.put("readChapterId", new TableInfo.Column("readChapterId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShelfs.put("readChapterName", new TableInfo.Column("readChapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShelfs.put("readChapterUrl", new TableInfo.Column("readChapterUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Expected NOT NULL, matching the t_shelfs CREATE statement. A migration that creates this
        // column as nullable fails here.
        _columnsTShelfs.put("readChapterPid", new TableInfo.Column("readChapterPid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Same -1 default as in t_bookhistory.
        _columnsTShelfs.put("readChapterIdx", new TableInfo.Column("readChapterIdx", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsTShelfs.put("latestChapterName", new TableInfo.Column("latestChapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShelfs.put("latestChapterId", new TableInfo.Column("latestChapterId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShelfs.put("readFlag", new TableInfo.Column("readFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShelfs.put("finished", new TableInfo.Column("finished", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShelfs.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShelfs.put("origin", new TableInfo.Column("origin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShelfs.put("customCoverUrl", new TableInfo.Column("customCoverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShelfs.put("customBrief", new TableInfo.Column("customBrief", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShelfs.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The column name order is a plain string here. Only the SQL text needs the backticks.
        _columnsTShelfs.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShelfs.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShelfs.put("chaptercount", new TableInfo.Column("chaptercount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTShelfs.put("readChapterBookId", new TableInfo.Column("readChapterBookId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTShelfs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTShelfs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTShelfs = new TableInfo("t_shelfs", _columnsTShelfs, _foreignKeysTShelfs, _indicesTShelfs);
        final TableInfo _existingTShelfs = TableInfo.read(_db, "t_shelfs");
        if (! _infoTShelfs.equals(_existingTShelfs)) {
          return new RoomOpenHelper.ValidationResult(false, "t_shelfs(com.wellevel.db.FavBook).\n"
                  + " Expected:\n" + _infoTShelfs + "\n"
                  + " Found:\n" + _existingTShelfs);
        }
        // Twelve columns, with pushid as the only key column.
        final HashMap<String, TableInfo.Column> _columnsTPushdata = new HashMap<String, TableInfo.Column>(12);
        _columnsTPushdata.put("pushid", new TableInfo.Column("pushid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPushdata.put("posId", new TableInfo.Column("posId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPushdata.put("adCover", new TableInfo.Column("adCover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPushdata.put("adText", new TableInfo.Column("adText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPushdata.put("adOkText", new TableInfo.Column("adOkText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPushdata.put("showLimit", new TableInfo.Column("showLimit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPushdata.put("clickLimit", new TableInfo.Column("clickLimit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPushdata.put("startDate", new TableInfo.Column("startDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPushdata.put("endDate", new TableInfo.Column("endDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPushdata.put("dataUri", new TableInfo.Column("dataUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPushdata.put("showedCnt", new TableInfo.Column("showedCnt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPushdata.put("clickedCnt", new TableInfo.Column("clickedCnt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTPushdata = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTPushdata = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTPushdata = new TableInfo("t_pushdata", _columnsTPushdata, _foreignKeysTPushdata, _indicesTPushdata);
        final TableInfo _existingTPushdata = TableInfo.read(_db, "t_pushdata");
        if (! _infoTPushdata.equals(_existingTPushdata)) {
          return new RoomOpenHelper.ValidationResult(false, "t_pushdata(com.wellevel.db.PushDetailData).\n"
                  + " Expected:\n" + _infoTPushdata + "\n"
                  + " Found:\n" + _existingTPushdata);
        }
        // Thirteen columns. srcId and rId take key positions 1 and 2.
        final HashMap<String, TableInfo.Column> _columnsTRecommendbook = new HashMap<String, TableInfo.Column>(13);
        _columnsTRecommendbook.put("srcId", new TableInfo.Column("srcId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTRecommendbook.put("rId", new TableInfo.Column("rId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTRecommendbook.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTRecommendbook.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTRecommendbook.put("cover", new TableInfo.Column("cover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTRecommendbook.put("brief", new TableInfo.Column("brief", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTRecommendbook.put("updateDate", new TableInfo.Column("updateDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTRecommendbook.put("finished", new TableInfo.Column("finished", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTRecommendbook.put("words", new TableInfo.Column("words", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTRecommendbook.put("cateName", new TableInfo.Column("cateName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTRecommendbook.put("lastedChapterName", new TableInfo.Column("lastedChapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTRecommendbook.put("style", new TableInfo.Column("style", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTRecommendbook.put("lastedChapterUrl", new TableInfo.Column("lastedChapterUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTRecommendbook = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTRecommendbook = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTRecommendbook = new TableInfo("t_recommendbook", _columnsTRecommendbook, _foreignKeysTRecommendbook, _indicesTRecommendbook);
        final TableInfo _existingTRecommendbook = TableInfo.read(_db, "t_recommendbook");
        if (! _infoTRecommendbook.equals(_existingTRecommendbook)) {
          return new RoomOpenHelper.ValidationResult(false, "t_recommendbook(com.wellevel.db.RecommendBook).\n"
                  + " Expected:\n" + _infoTRecommendbook + "\n"
                  + " Found:\n" + _existingTRecommendbook);
        }
        // Twenty-seven columns. tagId and bookid take key positions 1 and 2, in that order.
        final HashMap<String, TableInfo.Column> _columnsTPrimerbook = new HashMap<String, TableInfo.Column>(27);
        _columnsTPrimerbook.put("tagId", new TableInfo.Column("tagId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPrimerbook.put("bookid", new TableInfo.Column("bookid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPrimerbook.put("pos", new TableInfo.Column("pos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPrimerbook.put("prior", new TableInfo.Column("prior", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Expects the default "0" that the CREATE statement gives bookTime.
        _columnsTPrimerbook.put("bookTime", new TableInfo.Column("bookTime", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsTPrimerbook.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPrimerbook.put("cover", new TableInfo.Column("cover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPrimerbook.put("brief", new TableInfo.Column("brief", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPrimerbook.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPrimerbook.put("finished", new TableInfo.Column("finished", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPrimerbook.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPrimerbook.put("src_type", new TableInfo.Column("src_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPrimerbook.put("words", new TableInfo.Column("words", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPrimerbook.put("chaptercount", new TableInfo.Column("chaptercount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPrimerbook.put("dirId", new TableInfo.Column("dirId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPrimerbook.put("lastUpdateTime", new TableInfo.Column("lastUpdateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPrimerbook.put("cateName", new TableInfo.Column("cateName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPrimerbook.put("lastSyncTime", new TableInfo.Column("lastSyncTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPrimerbook.put("dbId", new TableInfo.Column("dbId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPrimerbook.put("sortid", new TableInfo.Column("sortid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPrimerbook.put("hasDir", new TableInfo.Column("hasDir", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPrimerbook.put("dirUrl", new TableInfo.Column("dirUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPrimerbook.put("infoUrl", new TableInfo.Column("infoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // score and retainCount are expected with REAL affinity and NOT NULL. A file holding score
        // as TEXT fails at this table.
        _columnsTPrimerbook.put("score", new TableInfo.Column("score", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPrimerbook.put("retainCount", new TableInfo.Column("retainCount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPrimerbook.put("usercount", new TableInfo.Column("usercount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPrimerbook.put("unlike", new TableInfo.Column("unlike", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTPrimerbook = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTPrimerbook = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTPrimerbook = new TableInfo("t_primerbook", _columnsTPrimerbook, _foreignKeysTPrimerbook, _indicesTPrimerbook);
        final TableInfo _existingTPrimerbook = TableInfo.read(_db, "t_primerbook");
        if (! _infoTPrimerbook.equals(_existingTPrimerbook)) {
          return new RoomOpenHelper.ValidationResult(false, "t_primerbook(com.wellevel.db.PrimerBook).\n"
                  + " Expected:\n" + _infoTPrimerbook + "\n"
                  + " Found:\n" + _existingTPrimerbook);
        }
        // Twelve columns keyed by datatype then dataid.
        final HashMap<String, TableInfo.Column> _columnsTNotice = new HashMap<String, TableInfo.Column>(12);
        _columnsTNotice.put("datatype", new TableInfo.Column("datatype", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTNotice.put("dataid", new TableInfo.Column("dataid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTNotice.put("authorUrl", new TableInfo.Column("authorUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTNotice.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTNotice.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTNotice.put("msgIcon", new TableInfo.Column("msgIcon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTNotice.put("posttime", new TableInfo.Column("posttime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTNotice.put("readFlag", new TableInfo.Column("readFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTNotice.put("strHtml", new TableInfo.Column("strHtml", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTNotice.put("actionUri", new TableInfo.Column("actionUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTNotice.put("actionTitle", new TableInfo.Column("actionTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTNotice.put("bannerUrl", new TableInfo.Column("bannerUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTNotice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTNotice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTNotice = new TableInfo("t_notice", _columnsTNotice, _foreignKeysTNotice, _indicesTNotice);
        final TableInfo _existingTNotice = TableInfo.read(_db, "t_notice");
        if (! _infoTNotice.equals(_existingTNotice)) {
          // The message text names the entity class for this table.
          return new RoomOpenHelper.ValidationResult(false, "t_notice(com.aws.dao.business.NoticeData).\n"
                  + " Expected:\n" + _infoTNotice + "\n"
                  + " Found:\n" + _existingTNotice);
        }
        // Eleven columns with the same (datatype, dataid) key as t_notice.
        final HashMap<String, TableInfo.Column> _columnsTSplash = new HashMap<String, TableInfo.Column>(11);
        _columnsTSplash.put("datatype", new TableInfo.Column("datatype", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSplash.put("dataid", new TableInfo.Column("dataid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSplash.put("splashUrl", new TableInfo.Column("splashUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSplash.put("splashCachePath", new TableInfo.Column("splashCachePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSplash.put("posttime", new TableInfo.Column("posttime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSplash.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSplash.put("begintime", new TableInfo.Column("begintime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSplash.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSplash.put("maxShowLimit", new TableInfo.Column("maxShowLimit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSplash.put("showTimes", new TableInfo.Column("showTimes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSplash.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTSplash = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTSplash = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTSplash = new TableInfo("t_splash", _columnsTSplash, _foreignKeysTSplash, _indicesTSplash);
        final TableInfo _existingTSplash = TableInfo.read(_db, "t_splash");
        if (! _infoTSplash.equals(_existingTSplash)) {
          return new RoomOpenHelper.ValidationResult(false, "t_splash(com.aws.dao.business.SplashData).\n"
                  + " Expected:\n" + _infoTSplash + "\n"
                  + " Found:\n" + _existingTSplash);
        }
        // Reached only when all eleven tables matched their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9cc12dd9e5284fd1b8d94df9ac2c433e", "20e4e57d8a0028d6c614569dfb3e4712");
    // A null configuration.name gives an in-memory database, while any other name selects a file.
    // The callback built above receives every create, upgrade and open event.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the database configuration builds the actual helper, so the open-helper
    // implementation can be swapped without touching this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Creates the invalidation tracker over all entity tables.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because none of the tables is a full-text table with shadow tables and
    // no views are declared.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the tables listed here notify observers. A table left off this list would still be
    // written, but queries observing it would never refresh.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_user","t_downloadbook","t_bookmark","t_cachebook","t_bookhistory","t_shelfs","t_pushdata","t_recommendbook","t_primerbook","t_notice","t_splash");
  }

  /**
   * Deletes every row from the eleven tables, then reclaims file space. It throws if called on the
   * main thread unless the database permits main-thread queries.
   */
  @Override
  public void clearAllTables() {
    // Runs before the writable database is opened, so a main-thread call fails without touching
    // the file.
    super.assertNotMainThread();
    // Opening the writable database can itself run create, upgrade and validation on first use.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // With all eleven deletes in one transaction, a failure in any of them rolls the earlier
      // ones back, because success is then never marked.
      super.beginTransaction();
      // No foreign keys exist between these tables, so the order of the deletes does not matter.
      _db.execSQL("DELETE FROM `t_user`");
      _db.execSQL("DELETE FROM `t_downloadbook`");
      _db.execSQL("DELETE FROM `t_bookmark`");
      _db.execSQL("DELETE FROM `t_cachebook`");
      _db.execSQL("DELETE FROM `t_bookhistory`");
      _db.execSQL("DELETE FROM `t_shelfs`");
      _db.execSQL("DELETE FROM `t_pushdata`");
      _db.execSQL("DELETE FROM `t_recommendbook`");
      _db.execSQL("DELETE FROM `t_primerbook`");
      _db.execSQL("DELETE FROM `t_notice`");
      _db.execSQL("DELETE FROM `t_splash`");
      // Marked only after all eleven deletes have succeeded.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction in the finally block, so the transaction is closed even when a delete
      // threw.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller still holds an outer transaction,
      // endTransaction only closed the inner level, so the compaction is skipped.
      if (!_db.inTransaction()) {
        // Rebuilds the file so the pages freed by the deletes return to the file system.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Returns the user DAO, building it on the first call.
   */
  @Override
  public AppDBUserDao userDao() {
    // Fast path: after the first build, calls read the volatile field and return without locking.
    if (_appDBUserDao != null) {
      return _appDBUserDao;
    } else {
      // Locks on this database object, the same lock every other DAO getter uses. Two first calls
      // from different threads therefore build the DAO once: the second thread waits, finds the
      // field set and returns that same object.
      synchronized(this) {
        // Checked again inside the lock because another thread may have built the DAO between the
        // first check and taking the lock.
        if(_appDBUserDao == null) {
          // The DAO receives this database, through which it runs its statements.
          _appDBUserDao = new AppDBUserDao_Impl(this);
        }
        return _appDBUserDao;
      }
    }
  }

  /**
   * Returns the download-book DAO, following the same two-check pattern as userDao().
   */
  @Override
  public DownloadBookDao downloadBookDao() {
    if (_downloadBookDao != null) {
      return _downloadBookDao;
    } else {
      synchronized(this) {
        if(_downloadBookDao == null) {
          _downloadBookDao = new DownloadBookDao_Impl(this);
        }
        return _downloadBookDao;
      }
    }
  }

  /**
   * Returns the bookmark DAO. The first call builds it under the shared lock, and later calls
   * return the cached object.
   */
  @Override
  public BookMarkInfoDao bookmarkInfoDao() {
    if (_bookMarkInfoDao != null) {
      return _bookMarkInfoDao;
    } else {
      synchronized(this) {
        if(_bookMarkInfoDao == null) {
          _bookMarkInfoDao = new BookMarkInfoDao_Impl(this);
        }
        return _bookMarkInfoDao;
      }
    }
  }

  /**
   * Returns the book-data DAO, built once and then cached.
   */
  @Override
  public BookDataDao bookDataDao() {
    if (_bookDataDao != null) {
      return _bookDataDao;
    } else {
      synchronized(this) {
        if(_bookDataDao == null) {
          _bookDataDao = new BookDataDao_Impl(this);
        }
        return _bookDataDao;
      }
    }
  }

  /**
   * Returns the read-record DAO. The method name is shorter than the type name it returns.
   */
  @Override
  public NovelReadRecordDao readRecordDao() {
    if (_novelReadRecordDao != null) {
      return _novelReadRecordDao;
    } else {
      synchronized(this) {
        if(_novelReadRecordDao == null) {
          _novelReadRecordDao = new NovelReadRecordDao_Impl(this);
        }
        return _novelReadRecordDao;
      }
    }
  }

  /**
   * Returns the favourite-book DAO, built on the first call under the database lock.
   */
  @Override
  public FavBookDao favBookDao() {
    if (_favBookDao != null) {
      return _favBookDao;
    } else {
      synchronized(this) {
        if(_favBookDao == null) {
          _favBookDao = new FavBookDao_Impl(this);
        }
        return _favBookDao;
      }
    }
  }

  /**
   * Returns the push-detail DAO, cached after the first call.
   */
  @Override
  public PushDetailDataDao pushDetailDao() {
    if (_pushDetailDataDao != null) {
      return _pushDetailDataDao;
    } else {
      synchronized(this) {
        if(_pushDetailDataDao == null) {
          _pushDetailDataDao = new PushDetailDataDao_Impl(this);
        }
        return _pushDetailDataDao;
      }
    }
  }

  /**
   * Returns the recommend-book DAO, built once per database object.
   */
  @Override
  public RecommendBookDao recommendBookDao() {
    if (_recommendBookDao != null) {
      return _recommendBookDao;
    } else {
      synchronized(this) {
        if(_recommendBookDao == null) {
          _recommendBookDao = new RecommendBookDao_Impl(this);
        }
        return _recommendBookDao;
      }
    }
  }

  /**
   * Returns the primer-book DAO, following the same locking pattern.
   */
  @Override
  public PrimerBookDao primerBookDao() {
    if (_primerBookDao != null) {
      return _primerBookDao;
    } else {
      synchronized(this) {
        if(_primerBookDao == null) {
          _primerBookDao = new PrimerBookDao_Impl(this);
        }
        return _primerBookDao;
      }
    }
  }

  /**
   * Returns the notice DAO, built on the first call and cached in its volatile field.
   */
  @Override
  public NoticeDataDao noticeDataDao() {
    if (_noticeDataDao != null) {
      return _noticeDataDao;
    } else {
      synchronized(this) {
        if(_noticeDataDao == null) {
          _noticeDataDao = new NoticeDataDao_Impl(this);
        }
        return _noticeDataDao;
      }
    }
  }

  /**
   * Returns the splash DAO. It is the last of the eleven getters and shares the lock used by all
   * of them.
   */
  @Override
  public SplashDao splashDao() {
    if (_splashDao != null) {
      return _splashDao;
    } else {
      synchronized(this) {
        if(_splashDao == null) {
          _splashDao = new SplashDao_Impl(this);
        }
        return _splashDao;
      }
    }
  }
}
