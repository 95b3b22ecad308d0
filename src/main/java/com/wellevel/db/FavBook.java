/*
 * Room entity for the t_shelfs table: one row per book on a user's shelf, keyed by dbId plus uid,
 * holding book metadata, the last read chapter and offset, and shelf values such as groupId and
 * order. createFromFullBook builds a row from a BookData, optionally with a ReadStartData giving
 * the start chapter and offset. createFromServerShelfDao builds a row from a server
 * ShelfBookDaoV2, and toServerShelfBook copies a row back into one. Both server directions take
 * the user id from AccountSyncService.getCurrentUserID at call time. equals and hashCode follow
 * the composite key, and getCover and getOrigin normalise stored values on read.
 */
package com.wellevel.db;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

import com.app.core.bb.IReaded;
import com.app.core.content.Chapter;
import com.app.core.js.UriHelper;
import com.aws.dao.ShelfBookDaoV2;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.reader.core.model.ReadStartData;
import com.wellevel.reader.node.IBaseReadings;
import com.wellevel.reader.node.NodeIdUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

@Entity(primaryKeys = {"dbId", "uid"}, tableName = "t_shelfs")
public class FavBook implements IBaseReadings, Serializable, IReaded {
    // A fixed serialVersionUID keeps Java-serialized instances readable while the field set stays
    // compatible.
    public static final long serialVersionUID = -2987034679391174265L;

    /**
     * id
     */
    @NonNull
    @ColumnInfo
    public String dbId;

    // Defaults to the account signed in when the object is constructed. Together with dbId it
    // forms the primary key, so the same book on two accounts is stored as two rows.
    @NonNull
    @ColumnInfo
    public String uid = AccountSyncService.getCurrentUserID();

    /**
     * 源id
     */
    @NonNull
    @ColumnInfo
    public String srcId = "";;

    /**
     * 图书名字
     */
    @ColumnInfo
    public String bookName;

    /**
     * 作者
     */
    @ColumnInfo
    public String author;


    @ColumnInfo
    public String latestChapterName;

    /**
     * 图书封面
     */
    @ColumnInfo
    public String cover = "";

    /**
     * 阅读偏移量
     */
    @ColumnInfo
    public int readOffset =  0;;

    /**
     * 阅读书籍的时间
     */
    @ColumnInfo
    public long readTime = System.currentTimeMillis();

    // Holds an empty string, not null, when no chapter has been read; createFromServerShelfDao
    // leaves it at this default.
    @NonNull
    @ColumnInfo
    public String readChapterPid = "";

    // -1 marks that no chapter index is recorded, and the column default matches, so rows inserted
    // without this column also read as -1.
    @NonNull
    @ColumnInfo(defaultValue = "-1")
    public long readChapterIdx = -1;

    @ColumnInfo
    public String origin="";//添加源

    @ColumnInfo
    public String customCoverUrl="";//自定义图片

    @ColumnInfo
    public String customBrief="";//自定义简介

    @ColumnInfo
    public int groupId =0;

    /* 排序
     */
    @ColumnInfo
    public int order = 0;

    /**
     * 图书简介
     */
    @ColumnInfo
    public String brief;

    @ColumnInfo()
    public int readFlag;

    @ColumnInfo()
    public String readChapterId;
    @ColumnInfo()
    public String readChapterName;
    @ColumnInfo()
    public String readChapterUrl;

    @ColumnInfo()
    public String latestChapterId;
    
    @ColumnInfo
    public long updateTime;

    @ColumnInfo
    public int type = 0;

    @ColumnInfo
    public boolean finished;

    public int chaptercount = 0;
    
    // createFromFullBook copies this from BookData.srcId, and toServerShelfBook sends it as an
    // empty string when it is null or empty.
    @ColumnInfo
    public String readChapterBookId = "";

    // Convenience form with no ReadStartData, so the result starts with no chapter and offset 0.
    public static final FavBook createFromFullBook(BookData bookData){
        return createFromFullBook(bookData,null);
    }

    public static final FavBook createFromFullBook(BookData bookData,@Nullable ReadStartData readStartData){
        FavBook book = new FavBook();
        book.dbId =  bookData.getDbIdSafty();
        book.uid = AccountSyncService.getCurrentUserID();
        book.srcId = bookData.getSrcId();
        book.bookName = bookData.getTitle();
        book.author = bookData.getAuthor();
        book.cover =  bookData.getCover();
        // The custom cover starts as a copy of the source cover.
        book.customCoverUrl =  bookData.getCover();
        book.brief = bookData.getBrief();
        Chapter chapter = null;
        if (readStartData!=null){
            chapter = readStartData.getStartChapter();
        }
        book.origin = bookData.origin;
        book.type = bookData.type;
        book.chaptercount = bookData.chaptercount;
        book.readChapterBookId = bookData.srcId;

        // The offset from readStartData is set first but is reset to 0 below when readStartData
        // has no start chapter; for example, offset 350 with a null chapter ends as readOffset 0.
        if (readStartData!=null){
            book.readOffset = readStartData.getOffset();
        }
        // With a start chapter, the read position copies its id, name, url, index and p_id.
        // Without one, every read-chapter string is cleared to "" and the index is set to -1, so
        // the row records no read chapter.
        if (chapter!=null){
            book.readTime = System.currentTimeMillis();
            book.readChapterId = chapter.getId();
            book.readChapterName = chapter.getName();
            book.readChapterUrl = chapter.getUrl();
            book.setReadChapterIdx(chapter.getIdx());
            book.setReadChapterPid(chapter.getP_id());
        }else {
            book.readOffset = 0;
            book.readTime = System.currentTimeMillis();
            book.readChapterId = "";
            book.readChapterName = "";
            book.readChapterUrl = "";
            book.setReadChapterIdx(-1);
            book.setReadChapterPid("");
        }
        book.setUpdateTime(bookData.getLastUpdateTime());
        book.readFlag = 0;
        // latestChapterId takes the id of the first entry from getLastestChapters, or "" when that
        // list is null or empty.
        List<Chapter> lastests = bookData.getLastestChapters();
        if (lastests!=null&&!lastests.isEmpty()){
            book.setLatestChapterId(lastests.get(0).getId());
        }else {
            book.setLatestChapterId("");
        }


        return book;
    }

    /**
     * 从服务器的书架上弄过来的
     */

    public static final FavBook createFromServerShelfDao(ShelfBookDaoV2 shelfBookDao){
        // dbId is recomputed from the server's book name and author through
        // NodeIdUtil.prefixedShortId instead of being taken from the server record. This gives the
        // same key that getDbIdSafty derives for a row with the same name and author and an empty
        // dbId. readChapterPid and latestChapterName are not set here and keep their defaults.
        FavBook bookinfo = new FavBook();
        bookinfo.origin = shelfBookDao.getOrigin();
        bookinfo.dbId = NodeIdUtil.prefixedShortId(shelfBookDao.getmBookName(),shelfBookDao.getmAuthorName());
        // uid comes from the account signed in now, not from the server record.
        bookinfo.uid = AccountSyncService.getCurrentUserID();
        bookinfo.setSrcId(shelfBookDao.getBookId());
        bookinfo.setBookName(shelfBookDao.getmBookName());
        bookinfo.setAuthor(shelfBookDao.getmAuthorName());
        bookinfo.setCover(shelfBookDao.getmCoverUrl());
        bookinfo.setBrief(shelfBookDao.getBrief());
        bookinfo.setReadOffset(shelfBookDao.getReadOffset());
        bookinfo.setReadTime(shelfBookDao.getLastReadTime());
        bookinfo.setReadChapterId(shelfBookDao.getmLastReadChapterId());
        bookinfo.setReadChapterName(shelfBookDao.getmLastReadChapterName());
        bookinfo.setReadChapterUrl(shelfBookDao.getmLastReadChapterUrl());
        bookinfo.readChapterBookId = shelfBookDao.getReadChapterBookId();
        bookinfo.setReadFlag(0);
        bookinfo.chaptercount = shelfBookDao.chapter_count;
        bookinfo.setOrigin(shelfBookDao.getOrigin());
        bookinfo.setCustomCoverUrl(shelfBookDao.getCustomCoverUrl());
        bookinfo.setCustomBrief(shelfBookDao.getCustomBrief());
        bookinfo.setGroupId(shelfBookDao.getGroupId());
        bookinfo.setOrder(shelfBookDao.getOrder());
        bookinfo.type = shelfBookDao.openType;
        bookinfo.setReadChapterIdx(shelfBookDao.getReadChapterIdx());
        bookinfo.setFinished(shelfBookDao.isFinished());
        bookinfo.setUpdateTime(shelfBookDao.getUpdateTime());
        bookinfo.setLatestChapterId(shelfBookDao.getLatestChapterId());
        return bookinfo;
    }

    // Copies a shelf row into the server shape. userId is the account signed in at call time,
    // which can differ from this row's own uid field.
    public static final ShelfBookDaoV2 toServerShelfBook(FavBook FavBook){
        ShelfBookDaoV2 book = new ShelfBookDaoV2();
        book.setUserId(AccountSyncService.getCurrentUserID());
        book.setDbId(FavBook.getDbId());
        book.setBookId(FavBook.getSrcId());
        book.setmBookName(FavBook.getBookName());
        book.setmAuthorName(FavBook.getAuthor());
        // getCover sends the formatted URL, not the raw stored cover value.
        book.setmCoverUrl(FavBook.getCover());
        book.setBrief(FavBook.getBrief());
        book.setReadOffset(FavBook.getReadOffset());
        book.setLastReadTime(FavBook.getReadTime());
        book.setmLastReadChapterId(FavBook.getReadChapterId());
        book.setmLastReadChapterName(FavBook.getReadChapterName());
        book.setmLastReadChapterUrl(FavBook.getReadChapterUrl());
        book.setLatestChapterId(FavBook.getLatestChapterId());
        book.setReadChapterBookId(FavBook.readChapterBookId);
        book.setUpdateTime(FavBook.getUpdateTime());
        book.setFinished(FavBook.isFinished());
        book.setOrigin(FavBook.origin);
        book.setCustomCoverUrl(FavBook.customCoverUrl);
        book.setCustomBrief(FavBook.customBrief);
        book.setGroupId(FavBook.groupId);
        book.setOrder(FavBook.order);
        book.setOpenType(FavBook.type);
        book.setChapter_count(FavBook.chaptercount);
        // Overwrites the value set above, so a null or empty readChapterBookId goes out as "".
        book.setReadChapterBookId(TextUtils.isEmpty(FavBook.readChapterBookId)?"":FavBook.readChapterBookId);
        return book;

    }

    public String getAuthor() {
        return author;
    }

    public String getBookName() {
        return bookName;
    }

    public void setLatestChapterName(String latestChapterName) {
        this.latestChapterName = latestChapterName;
    }

    public String getLatestChapterName() {
        return latestChapterName;
    }

    @Override
    public String getBrief() {
        return brief;
    }

    public boolean isFinished() {
        return finished;
    }

    // Always returns 0; no date is stored for shelf rows.
    @Override
    public long getDate() {
        return 0;
    }

    // Runs the stored cover through UriHelper.formatImageUrl and then UriHelper.formatUrl on every
    // call; customCoverUrl is returned unformatted.
    @Override
    public String getCover() {
        return UriHelper.formatUrl(UriHelper.formatImageUrl(cover));
    }

    public String getCustomBrief() {
        return customBrief;
    }

    public String getCustomCoverUrl() {
        return customCoverUrl;
    }


    @NonNull
    public String getDbId() {
        return dbId;
    }

    // Fills a null or empty dbId from book name and author and stores the result, so later calls
    // and getDbId return the same value. The method is synchronized so concurrent calls to it do
    // not race on the assignment. For example, a row with dbId "" gets prefixedShortId(bookName,
    // author) on the first call.
    public synchronized String getDbIdSafty(){
        if (TextUtils.isEmpty(dbId)){
            dbId = NodeIdUtil.prefixedShortId(this.getBookName(),this.getAuthor());
        }
        return dbId;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getLatestChapterId() {
        return latestChapterId;
    }

    @Override
    public String getName() {
        return getBookName();
    }

    public int getOrder() {
        return order;
    }

    // Null and empty both come back as "".
    public String getOrigin() {
        return TextUtils.isEmpty(origin)?"":origin;
    }

    public String getReadChapterId() {
        return readChapterId;
    }

    public long getReadChapterIdx() {
        return readChapterIdx;
    }

    public String getReadChapterName() {
        return readChapterName;
    }

    public String getReadChapterPid() {
        return readChapterPid;
    }

    public String getReadChapterUrl() {
        return readChapterUrl;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public int getReadOffset() {
        return readOffset;
    }

    @Override
    public long getReadTime() {
        return readTime;
    }


    @NonNull
    public String getSrcId() {
        return srcId;
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    // Two rows are equal when both dbId and uid match, the same pair that forms the primary key;
    // reading progress and metadata are ignored.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FavBook FavBook = (FavBook) o;
        return dbId.equals(FavBook.dbId) &&
                uid.equals(FavBook.uid);
    }

    @Override
    public int hashCode() {
        // Both branches hash the same two values in the same way, matching equals.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(dbId, uid);
        }
        return Arrays.hashCode(new String[] { dbId, uid});
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }


    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCustomBrief(String customBrief) {
        this.customBrief = customBrief;
    }

    public void setCustomCoverUrl(String customCoverUrl) {
        this.customCoverUrl = customCoverUrl;
    }

    public void setDbId(@NonNull String dbId) {
        this.dbId = dbId;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setLatestChapterId(String latestChapterId) {
        this.latestChapterId = latestChapterId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setReadChapterId(String readChapterId) {
        this.readChapterId = readChapterId;
    }

    public void setReadChapterIdx(long readChapterIdx) {
        this.readChapterIdx = readChapterIdx;
    }

    public void setReadChapterName(String readChapterName) {
        this.readChapterName = readChapterName;
    }

    public void setReadChapterPid(String readChapterPid) {
        this.readChapterPid = readChapterPid;
    }

    public void setReadChapterUrl(String readChapterUrl) {
        this.readChapterUrl = readChapterUrl;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public void setReadOffset(int readOffset) {
        this.readOffset = readOffset;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public void setSrcId(@NonNull String srcId) {
        this.srcId = srcId;
    }

    public void setUid(@NonNull String uid) {
        this.uid = uid;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    // Checks only whether srcId begins with "260__".
    public boolean isOpenBook(){
       return srcId.startsWith("260__");
    }

    // Returns true only when type is 0 and origin is not "loc_book", compared ignoring case. A
    // null origin counts as not equal, so it passes the origin test.
    public boolean isOnLineTxtBook() {
        return !"loc_book".equalsIgnoreCase(origin)&&type==0;
    }
}
