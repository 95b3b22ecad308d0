/*
 * Maps one book row of the DynamoDB table "FullBook", keyed by bookid, with a fullId global
 * secondary index; newChapterCount and lastSyncTime are marked ignored and live only on the
 * client. Identity rests on bookid alone: equals, hashCode and the DDBHashKeyObj key all use it,
 * so two objects with the same bookid but different content count as one book in sets and maps.
 * bookFullId derives the fullId form by URL-encoding an id and a domain joined with "##". Some
 * setters return this for chaining and others return void, so a chain cannot continue through the
 * void ones.
 */
package com.aws.dao;

import android.os.Build;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.app.core.content.Chapter;
import com.app.core.js.UriHelper;
import com.app.core.vo.SectionInfo;
import com.aws.ddb.DDBHashKeyObj;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * 书籍信息
 */
@DynamoDBTable(tableName = BookDataDao.tabName)
public class BookDataDao implements Serializable, DDBHashKeyObj {
    @DynamoDBIgnore
    public static final String tabName = "FullBook";
    /**
     * book_id
     */
    @DynamoDBHashKey
    @DynamoDBAttribute
    private String bookid;
    /**
     * 书名
     */
    @DynamoDBAttribute
    private String title;
    /**
     * 作者
     */
    @DynamoDBAttribute
    private String author;
    /**
     * 简介
     */
    @DynamoDBAttribute
    private String brief;
    /**
     * 分类
     */
    @DynamoDBAttribute
    private int categoryId;
    @DynamoDBAttribute
    private String cateName;

    /**
     * Defaults to -1 rather than 0 when no tag has been set.
     */
    @DynamoDBAttribute
    private int tagId = -1;
    /**
     * 字数
     */
    @DynamoDBAttribute
    private int words;
    /**
     * 标签
     */
    @DynamoDBAttribute
    private String tags;
    /**
     * 书籍章节总数
     */
    @DynamoDBAttribute
    private int chaptercount;
    /**
     * 封面图片
     */
    @DynamoDBAttribute
    private String cover;
    /**
     * 书籍状态
     */
    @DynamoDBAttribute
    private int status;

    /**
     * 来源
     */
    @DynamoDBAttribute
    private int src_type;
    /**
     * 书籍更新时间
     */
    @DynamoDBAttribute
    private long lastUpdateTime;
    /**
     * 最新章节
     */
    @DynamoDBAttribute
    private String latestChapterName;
    @DynamoDBAttribute
    private String latestChapterId;

    /**
     * 最新更新数量
     */
    @DynamoDBIgnore
    private int newChapterCount;
    /**
     * 最后同步时间
     */
    @DynamoDBIgnore
    private long lastSyncTime = 0;

    /**
     * 目录地址
     */
    @DynamoDBAttribute
    private String dirUrl;
    /**
     * 下载地址
     */
    @DynamoDBAttribute
    private String downloadUrl;
    /**
     * 来源书籍ＩＤ地址
     */
    @DynamoDBAttribute
    private String idUrl;
    /**
     * 信息地址
     */
    @DynamoDBAttribute
    private String infoUrl;
    /**
     * 章节目录标识
     */
    @DynamoDBAttribute
    private String dirId;

    /**
     * Public as well as reachable through its getter and setter; isUpdate reads it.
     */
    @DynamoDBAttribute
    public boolean finished;

    @DynamoDBAttribute
    private boolean hasDir;

    @DynamoDBAttribute
    public String first_dir;

    @DynamoDBAttribute
    public Chapter first_chapter;

    @DynamoDBAttribute
    public String last_dir;

    @DynamoDBAttribute
    public Chapter last_chapter;

    /**
     * 书籍ID
     */
    @DynamoDBAttribute
    @DynamoDBIndexHashKey(globalSecondaryIndexNames = "fullId-bookid-index")
    private String fullId = "";
    /**
     * 源标记
     */
    @DynamoDBAttribute
    public String origin = "";

    @DynamoDBAttribute
    public int openType = 0;
    /**
     * 卷名，卷号
     */
    @DynamoDBAttribute
    private List<SectionInfo> section_info = new ArrayList<>();


    /**
     * Joins the id and domain with "##" and URL-encodes the result: "abc" and "site" give
     * "abc##site", which becomes "abc%23%23site". The one-argument URLEncoder.encode uses the
     * platform default charset.
     */
    @DynamoDBIgnore
    public static String bookFullId(String _id, String domain) {
        return URLEncoder.encode(_id + "##" + domain);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so an instance of a subclass never equals a plain
        // BookDataDao.
        if (o == null || getClass() != o.getClass()) return false;
        BookDataDao book = (BookDataDao) o;
        // Only bookid is compared; a null bookid on this object throws NullPointerException.
        return bookid.equals(book.bookid);
    }

    public String getAuthor() {
        return author;
    }

    public String getBookid() {
        return bookid;
    }

    public String getBrief() {
        return brief;
    }

    public String getCateName() {
        return cateName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getChaptercount() {
        return chaptercount;
    }

    public String getCover() {
        // Returns the result of UriHelper.formatImageUrl on the field, not the raw value that
        // setCover stored.
        return UriHelper.formatImageUrl(cover);
    }

    public String getDirId() {
        return dirId;
    }

    public String getDirUrl() {
        return dirUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public Chapter getFirst_chapter() {
        return first_chapter;
    }

    public String getFirst_dir() {
        return first_dir;
    }

    public String getFullId() {
        return fullId;
    }

    public String getIdUrl() {
        return idUrl;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public Chapter getLast_chapter() {
        return last_chapter;
    }

    public String getLast_dir() {
        return last_dir;
    }

    public String getLatestChapterId() {
        return latestChapterId;
    }

    public String getLatestChapterName() {
        return latestChapterName;
    }

    public int getNewChapterCount() {
        return newChapterCount;
    }

    public int getOpenType() {
        return openType;
    }

    public String getOrigin() {
        return origin;
    }

    /**
     * Returns the held list itself, so a caller that changes it also changes this object.
     */
    public List<SectionInfo> getSection_info() {
        return section_info;
    }

    public int getSrc_type() {
        return src_type;
    }

    public int getStatus() {
        return status;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public int getWords() {
        return words;
    }

    @Override
    public int hashCode() {
        // Objects.hash needs API 19. Older devices call Arrays.hashCode on the same one-element
        // array, which gives the same number, so hashCode stays consistent with equals on every
        // API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(bookid);
        }
        return Arrays.hashCode(new Object[]{bookid});
    }

    @Override
    @DynamoDBIgnore
    public Object hashKey() {
        // The DynamoDB hash key is bookid, the same value that equals compares.
        return bookid;
    }

    @DynamoDBIgnore
    @Override
    public void setHashKey(Object id) {
        // Uses id.toString(), so a null id throws.
        this.bookid = id.toString();
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isHasDir() {
        return hasDir;
    }

    /**
     * 书籍是否更新
     *
     * @return bool
     */
    public boolean isUpdate() {
        // Reports an update only when newChapterCount is non-zero and the book is not finished. A
        // negative count also counts as updated, and a finished book never does.
        return (newChapterCount != 0) && !finished;
    }

    public void resetUpdateFlag() {
        // After this call isUpdate stays false until setNewChapterCount sets a non-zero value.
        newChapterCount = 0;
    }

    public BookDataDao setAuthor(String author) {
        this.author = author;
        return this;
    }

    public BookDataDao setBookid(String bookid) {
        this.bookid = bookid;
        return this;
    }

    public BookDataDao setBrief(String brief) {
        this.brief = brief;
        return this;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public BookDataDao setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public BookDataDao setChaptercount(int chaptercount) {
        this.chaptercount = chaptercount;
        return this;
    }

    public BookDataDao setCover(String cover) {
        this.cover = cover;
        return this;
    }

    public BookDataDao setDirId(String dirId) {
        this.dirId = dirId;
        return this;
    }

    public void setDirUrl(String dirUrl) {
        this.dirUrl = dirUrl;
    }

    public BookDataDao setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    /**
     * Setting true makes isUpdate return false whatever newChapterCount holds.
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setFirst_chapter(Chapter first_chapter) {
        this.first_chapter = first_chapter;
    }

    public void setFirst_dir(String first_dir) {
        this.first_dir = first_dir;
    }

    /**
     * Stores the value unchanged; bookFullId builds the encoded form, and the field starts as an
     * empty string.
     */
    public void setFullId(String fullId) {
        this.fullId = fullId;
    }

    public BookDataDao setHasDir(boolean hasDir) {
        this.hasDir = hasDir;
        return this;
    }

    public void setIdUrl(String idUrl) {
        this.idUrl = idUrl;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    /**
     * Client-only value that is never written to the table.
     */
    public BookDataDao setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
        return this;
    }

    public BookDataDao setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
        return this;
    }

    public void setLast_chapter(Chapter last_chapter) {
        this.last_chapter = last_chapter;
    }

    public void setLast_dir(String last_dir) {
        this.last_dir = last_dir;
    }

    public BookDataDao setLatestChapterId(String latestChapterId) {
        this.latestChapterId = latestChapterId;
        return this;
    }

    public BookDataDao setLatestChapterName(String latestChapterName) {
        this.latestChapterName = latestChapterName;
        return this;
    }

    /**
     * Client-only count that decides isUpdate together with finished.
     */
    public BookDataDao setNewChapterCount(int newChapterCount) {
        this.newChapterCount = newChapterCount;
        return this;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * Stores the given list reference as is, with no copy and no null check.
     */
    public void setSection_info(List<SectionInfo> infoList) {
        this.section_info = infoList;
    }

    public BookDataDao setSrc_type(int src_type) {
        this.src_type = src_type;
        return this;
    }

    public BookDataDao setStatus(int status) {
        this.status = status;
        return this;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public BookDataDao setTags(String tags) {
        this.tags = tags;
        return this;
    }

    public BookDataDao setTitle(String title) {
        this.title = title;
        return this;
    }

    public BookDataDao setWords(int words) {
        this.words = words;
        return this;
    }
}
