/*
 * Room entity for the t_bookhistory table: one row per book a user has opened, keyed by dbId plus
 * uid. It stores book metadata, progress as a percent and an offset, the last read chapter, and
 * the same custom cover, brief, group and order values as a shelf row. createFromFullBook starts a
 * record from a BookData with progress reset. getCover formats the stored URL and getOrigin maps
 * null to an empty string. equals and hashCode follow the composite key.
 */
package com.wellevel.db;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

import com.app.core.bb.IReaded;
import com.app.core.js.UriHelper;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.reader.node.IBaseReadings;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

@Entity(primaryKeys = {"dbId", "uid"}, tableName = "t_bookhistory")
public class NovelReadRecord implements IBaseReadings, Serializable, IReaded {
    @ColumnInfo
    @NonNull
    public String dbId;//id

    // Taken from the signed-in account at construction and set again in createFromFullBook. With
    // dbId it forms the key, so each account keeps its own history row for each book.
    @NonNull
    @ColumnInfo
    public String uid = AccountSyncService.getCurrentUserID();

    @NonNull
    @ColumnInfo
    public String srcId = "";//源id

    @ColumnInfo
    public String bookName;//小说名字

    @ColumnInfo
    public String author;//作者

    @ColumnInfo
    public String cover;//封面

    // Starts at 0 and changes only through setReadPercent; createFromFullBook resets it to 0.
    @ColumnInfo
    public int readPercent = 0;//阅读百分比
    @ColumnInfo
    public int readOffset = 0;//阅读偏移量
    @ColumnInfo
    public long readTime = System.currentTimeMillis();//阅读的时间

    // Private, unlike most columns, so Room reads and writes it through the matching getter and
    // setter.
    @ColumnInfo
    private String readChapterId;
    @ColumnInfo
    private String readChapterName;
    @ColumnInfo
    private String readChapterUrl;

    @ColumnInfo
    public String origin="";//添加源

    @ColumnInfo
    public String customCoverUrl="";//自定义图片

    @ColumnInfo
    public String customBrief="";//自定义简介

    @ColumnInfo
    public int groupId =0;

    // -1 means no chapter index is recorded; createFromFullBook does not touch it, so a new record
    // keeps -1.
    @ColumnInfo(defaultValue = "-1")
    public long readChapterIdx = -1;

    @ColumnInfo
    public int order = 0;

    @ColumnInfo
    public String brief;

    @ColumnInfo
    public String readChapterPid = "";

    @ColumnInfo
    public int type = 0;

    // Private column with accessors; createFromFullBook never fills it, so it stays null until
    // setCateName is called.
    @ColumnInfo()
    private String cateName;
    
    @ColumnInfo
    public String readChapterBookId = "";

    // Starts a fresh history record: offset and percent are 0, read time is now, chapter id, name
    // and url are cleared to "", and group and order are 0, so no earlier progress carries over.
    public static final NovelReadRecord createFromFullBook(BookData bookData){
        NovelReadRecord book = new NovelReadRecord();
        book.dbId = bookData.getDbIdSafty();
        book.uid = AccountSyncService.getCurrentUserID();
        book.srcId = bookData.getSrcId();
        book.readPercent = 0;
        book.bookName = bookData.getTitle();
        book.author = bookData.getAuthor();
        // cover goes through BookData.getCover, while customCoverUrl and customBrief copy
        // BookData's cover and brief fields directly, so the two values need not match if those
        // getters change what they return.
        book.cover = bookData.getCover();
        book.brief = bookData.getBrief();
        book.readOffset = 0;
        book.readTime = System.currentTimeMillis();
        book.readChapterId = "";
        book.readChapterName = "";
        book.readChapterUrl = "";
        book.origin = bookData.origin;
        book.customCoverUrl = bookData.cover;
        book.customBrief = bookData.brief;
        book.groupId = 0;
        book.order = 0;
        return book;

    }

    // Compares uid with equals and dbId with TextUtils.equals, so two records with a null dbId are
    // equal when their uid matches; progress and metadata are ignored.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NovelReadRecord novelReadRecord = (NovelReadRecord) o;
        return uid.equals(novelReadRecord.uid)&&TextUtils.equals(dbId, novelReadRecord.dbId);

    }

    public String getAuthor() {
        return author;
    }

    public String getBookName() {
        return bookName;
    }

    @Override
    public String getBrief() {
        return brief;
    }

    public String getCateName() {
        return cateName;
    }

    // Always returns 0; no date is stored for history rows.
    @Override
    public long getDate() {
        return 0;
    }

    // Formats the stored cover through UriHelper.formatImageUrl and then formatUrl on every call;
    // customCoverUrl is returned raw.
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

    public int getGroupId() {
        return groupId;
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

    public String getReadChapterUrl() {
        return readChapterUrl;
    }

    public int getReadOffset() {
        return readOffset;
    }

    public int getReadPercent() {
        return readPercent;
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

    // Hashes the same dbId and uid that equals compares. Both branches give identical results, and
    // a null dbId hashes without throwing.
    @Override
    public int hashCode() {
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

    public void setCateName(String cateName) {
        this.cateName = cateName;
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

    public void setGroupId(int groupId) {
        this.groupId = groupId;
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

    public void setReadChapterUrl(String readChapterUrl) {
        this.readChapterUrl = readChapterUrl;
    }

    public void setReadOffset(int readOffset) {
        this.readOffset = readOffset;
    }

    public void setReadPercent(int readPercent) {
        this.readPercent = readPercent;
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
}
