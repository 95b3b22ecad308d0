/*
 * Maps one book on a user's shelf to the DynamoDB table "xappshelf" through the mobile DynamoDB
 * mapper annotations. The primary key is userId as hash key and dbId as range key. The global
 * secondary index "userId-lastReadTime-index" pairs userId with lastReadTime, so one user's books
 * can be queried by read time. Generic key code reaches the keys through hashKey/rangeKey and
 * setHashKey/setRangeKey. Equality and hashing use bookId and userId, not the table keys. Most
 * setters return this so calls can be chained, but several return void.
 */
package com.aws.dao;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.aws.ddb.DDBRangeKeyObj;

import java.io.Serializable;

@DynamoDBTable(tableName = ShelfBookDaoV2.tabName)
public class ShelfBookDaoV2 implements Serializable, DDBRangeKeyObj {
    /**
     * The class annotation reads this constant, so the table name is written in one place only.
     */
    @DynamoDBIgnore
    public static final String tabName = "xappshelf";
    @DynamoDBAttribute
    public int chapter_count = 0;//章节数
    @DynamoDBAttribute
    private String category;//分类
    @DynamoDBAttribute
    private String tagList;//标签
    @DynamoDBAttribute
    private String brief;
    @DynamoDBAttribute

    private String mCoverUrl;
    @DynamoDBAttribute

    private int mNewChapterCnt = 0;
    @DynamoDBAttribute
    private long lastUpdateTime = 0;
    @DynamoDBAttribute
    private int mReadPercent = 0;
    /**
     * Range key. It stays null until setDbId or setRangeKey is called, and create leaves it unset.
     */
    @DynamoDBAttribute
    @DynamoDBRangeKey
    private String dbId;
    /**
     * Defaults to the creation time in epoch milliseconds. A new record therefore sorts as just
     * read in the read-time index unless setLastReadTime overwrites it.
     */
    @DynamoDBAttribute
    @DynamoDBIndexRangeKey(globalSecondaryIndexName = "userId-lastReadTime-index")
    private long lastReadTime = System.currentTimeMillis();;//最后阅读时间
    @DynamoDBAttribute
    private String bookId = "";
    /**
     * Hash key for both the table and the index. The default is the four-letter text "null", not a
     * Java null, so a record built without a user still carries a non-null key string.
     */
    @DynamoDBAttribute
    @DynamoDBHashKey
    @DynamoDBIndexHashKey(globalSecondaryIndexName = "userId-lastReadTime-index")
    private String userId = "null";
    @DynamoDBAttribute
    private int sort = 0;
    @DynamoDBAttribute
    private boolean needLoadDirectory = false;
    @DynamoDBAttribute
    private int readOffset = 0;
    @DynamoDBAttribute

    private long updateTime = 0;
    @DynamoDBAttribute

    private String downloadUrl = "";
    @DynamoDBAttribute
    private boolean finished = true;
    @DynamoDBAttribute
    private String mBookName;
    @DynamoDBAttribute
    private String mAuthorName;
    @DynamoDBAttribute
    private String mLastReadChapterId = "";
    @DynamoDBAttribute
    private String mLastReadChapterName = "";
    @DynamoDBAttribute
    private String mLastReadChapterUrl = "";
    @DynamoDBAttribute
    private String mLastUpdateChapterId;
    @DynamoDBAttribute
    private String latestChapterId = "";

    /**
     * Defaults to -1 rather than 0, so a stored 0 can be told apart from a value that was never
     * set.
     */
    @DynamoDBAttribute
    private long readChapterIdx = -1;


    @DynamoDBAttribute
    private String origin = "";
    @DynamoDBAttribute
    private String customCoverUrl = "";
    @DynamoDBAttribute
    private String customBrief = "";

    @DynamoDBAttribute
    private int groupId = 0;//分组id
    @DynamoDBAttribute
    private int order = 0;//阅读阅读顺序

    @DynamoDBAttribute
    private int words;

    /**
     * Public like chapter_count, so it can be read or written without the accessors.
     */
    @DynamoDBAttribute
    public int openType = 0;//pb打开类型

    /**
     * Sets only the hash key. Every other field keeps its declared default, and dbId stays null.
     */
    @DynamoDBIgnore
    public static ShelfBookDaoV2 create(String userId) {
        ShelfBookDaoV2 ret = new ShelfBookDaoV2();
        ret.setUserId(userId);
        return ret;
    }

    /**
     * Null-safe comparison of bookId and userId only. dbId and all other attributes are ignored.
     * For example, two records with bookId "b1", userId "u1" and dbIds "x" and "y" are equal. The
     * instanceof check also accepts subclasses.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ShelfBookDaoV2)) return false;
        ShelfBookDaoV2 that = (ShelfBookDaoV2) o;
        return ((getBookId() != null)?getBookId().equals(that.getBookId()):(that.getBookId() == null))
                && ((getUserId() != null)? getUserId().equals(that.getUserId()):(that.getUserId() == null));

    }


    public String getBookId() {
        return bookId;
    }

    public String getBrief() {
        return brief;
    }

    public String getCategory() {
        return category;
    }

    public int getChapter_count() {
        return chapter_count;
    }


    public String getCustomBrief() {
        return customBrief;
    }

    public String getCustomCoverUrl() {
        return customCoverUrl;
    }

    public String getDbId() {
        return dbId;
    }

    /**
     * Returns the mapped dirId field, which is declared further down in the class.
     */
    public String getDirId() {
        return dirId;
    }


    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getGroupId() {
        return groupId;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    /**
     * Returns the primitive field boxed as a Long, while getLastReadTime and getUpdateTime return
     * a plain long.
     */
    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getLatestChapterId() {
        return latestChapterId;
    }

    public int getOpenType() {
        return openType;
    }

    public int getOrder() {
        return order;
    }

    public String getOrigin() {
        return origin;
    }

    public String getReadChapterBookId() {
        return readChapterBookId;
    }

    public long getReadChapterIdx() {
        return readChapterIdx;
    }

    public int getReadOffset() {
        return readOffset;
    }

    public int getSort() {
        return sort;
    }

    public String getTagList() {
        return tagList;
    }

    public long getUpdateTime() {
        return updateTime;
    }
    public String getUserId() {
        return userId;
    }

    public int getWords() {
        return words;
    }

    public String getmAuthorName() {
        return mAuthorName;
    }

    public String getmBookName() {
        return mBookName;
    }

    public String getmCoverUrl() {
        return mCoverUrl;
    }

    public String getmLastReadChapterId() {
        return mLastReadChapterId;
    }

    public String getmLastReadChapterName() {
        return mLastReadChapterName;
    }

    public String getmLastReadChapterUrl() {
        return mLastReadChapterUrl;
    }

    public String getmLastUpdateChapterId() {
        return mLastUpdateChapterId;
    }

    public int getmNewChapterCnt() {
        return mNewChapterCnt;
    }

    public int getmReadPercent() {
        return mReadPercent;
    }

    /**
     * Uses the same two fields as equals, so equal records hash alike. A null field counts as 0:
     * with bookId null and userId "u", the result is 31 * 0 + "u".hashCode(), which is 117.
     */
    @Override
    public int hashCode() {
        int result = (getBookId() != null ? getBookId().hashCode() : 0);
        result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
        return result;
    }
   @DynamoDBAttribute

    private String dirId;

    /**
     * Key accessor required by DDBRangeKeyObj. It returns the same value as getUserId.
     */
    @Override
    public Object hashKey() {
        return userId;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isNeedLoadDirectory() {
        return needLoadDirectory;
    }

    /**
     * Returns dbId, which is null on a record that was only built by create.
     */
    @Override
    public Object rangeKey() {
        return dbId;
    }
    public ShelfBookDaoV2 setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public ShelfBookDaoV2 setBrief(String brief) {
        this.brief = brief;
        return this;
    }

    public ShelfBookDaoV2 setCategory(String category) {
        this.category = category;
        return this;
    }

    public ShelfBookDaoV2 setChapter_count(int chapter_count) {
        this.chapter_count = chapter_count;
        return this;
    }

    public void setCustomBrief(String customBrief) {
        this.customBrief = customBrief;
    }

    public void setCustomCoverUrl(String customCoverUrl) {
        this.customCoverUrl = customCoverUrl;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public ShelfBookDaoV2 setDirId(String dirId) {
        this.dirId = dirId;
        return this;
    }

    public ShelfBookDaoV2 setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public ShelfBookDaoV2 setFinished(boolean finished) {
        this.finished = finished;
        return this;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Stores the text form of v, so a numeric key 42 becomes "42". A null v throws
     * NullPointerException before userId changes.
     */
    @Override
    public void setHashKey(Object v) {
        this.userId = v.toString();
    }

    public ShelfBookDaoV2 setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
        return this;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException. Passing a primitive long
     * selects the void overload at the end of the class instead of this chaining one.
     */
    public ShelfBookDaoV2 setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
        return this;
    }

    public void setLatestChapterId(String latestChapterId) {
        this.latestChapterId = latestChapterId;
    }

    public ShelfBookDaoV2 setNeedLoadDirectory(boolean needLoadDirectory) {
        this.needLoadDirectory = needLoadDirectory;
        return this;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * Same text conversion and null behaviour as setHashKey, applied to dbId.
     */
    @Override
    public void setRangeKey(Object v) {
        this.dbId = v.toString();
    }

    public void setReadChapterBookId(String readChapterBookId) {
        this.readChapterBookId = readChapterBookId;
    }

    public void setReadChapterIdx(long readChapterIdx) {
        this.readChapterIdx = readChapterIdx;
    }

    public ShelfBookDaoV2 setReadOffset(int readOffset) {
        this.readOffset = readOffset;
        return this;
    }

    public ShelfBookDaoV2 setSort(int sort) {
        this.sort = sort;
        return this;
    }

    public ShelfBookDaoV2 setTagList(String tagList) {
        this.tagList = tagList;
        return this;
    }

    public ShelfBookDaoV2 setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public ShelfBookDaoV2 setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ShelfBookDaoV2 setWords(int words) {
        this.words = words;
        return this;
    }

    public ShelfBookDaoV2 setmAuthorName(String mAuthorName) {
        this.mAuthorName = mAuthorName;
        return this;
    }

    public ShelfBookDaoV2 setmBookName(String mBookName) {
        this.mBookName = mBookName;
        return this;
    }

    public ShelfBookDaoV2 setmCoverUrl(String mCoverUrl) {
        this.mCoverUrl = mCoverUrl;
        return this;
    }

    public ShelfBookDaoV2 setmLastReadChapterId(String mLastReadChapterId) {
        this.mLastReadChapterId = mLastReadChapterId;
        return this;
    }

    public ShelfBookDaoV2 setmLastReadChapterName(String mLastReadChapterName) {
        this.mLastReadChapterName = mLastReadChapterName;
        return this;
    }

    public void setmLastReadChapterUrl(String mLastReadChapterUrl) {
        this.mLastReadChapterUrl = mLastReadChapterUrl;
    }

    public ShelfBookDaoV2 setmLastUpdateChapterId(String mLastUpdateChapterId) {
        this.mLastUpdateChapterId = mLastUpdateChapterId;
        return this;
    }

    public ShelfBookDaoV2 setmNewChapterCnt(int mNewChapterCnt) {
        this.mNewChapterCnt = mNewChapterCnt;
        return this;
    }

    public ShelfBookDaoV2 setmReadPercent(int mReadPercent) {
        this.mReadPercent = mReadPercent;
        return this;
    }

    /**
     * Primitive overload of the Long setter. It writes the same field but returns nothing, so it
     * cannot be chained.
     */
    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }



    /**
     * Starts as an empty string. This field carries no mapping annotation of its own.
     */
    private String readChapterBookId ="" ;
}
