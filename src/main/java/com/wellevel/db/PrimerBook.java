/*
 * Describes one book as a row in the local Room table t_primerbook and as an item in the DynamoDB
 * table named by tabName, with the same fields mapped to both stores. Both stores key a row by the
 * pair tagId and bookid, so one bookid can exist once per tag. DynamoDB also indexes tagId with
 * bookTime, so a tag's books can be read in bookTime order. hashKey and setHashKey expose tagId
 * through DDBHashKeyObj, letting generic DynamoDB code read or set the partition key without
 * knowing this class. toListBook copies the display fields into a ListBook.
 */
package com.wellevel.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.app.core.vo.ListBook;
import com.aws.ddb.DDBHashKeyObj;

import java.io.Serializable;

/**
 * Book
 */
@DynamoDBTable(tableName = PrimerBook.tabName)
@Entity(tableName = "t_primerbook"
        , primaryKeys = {"tagId", "bookid"}
)
public class PrimerBook implements Serializable, DDBHashKeyObj {

    // @DynamoDBIgnore keeps this out of the mapped attributes; the class-level @DynamoDBTable
    // reads its value at compile time, so renaming the remote table means changing only this
    // constant.
    @DynamoDBIgnore
    public static final String tabName = "primerBook";

    // Initial value of prior for new books; @Ignore stops Room from trying to map this constant to
    // a column.
    @Ignore
    public static final int BOOK_MAX_PRIOR = 0;//默认权重

    // A prior of -1, one below the default of 0 held by BOOK_MAX_PRIOR.
    @Ignore
    public static final int BOOK_PRIOR_UNLIKE = -1;


    // Range key in DynamoDB and second part of the Room composite key; @NonNull matters here
    // because Room refuses nullable primary-key fields.
    @DynamoDBAttribute
    @DynamoDBRangeKey
    @ColumnInfo
    @NonNull
    public String bookid;

    // DynamoDB partition key, hash key of tagId-bookTime-index and first part of the Room key; it
    // is also the value returned by hashKey().
    @DynamoDBAttribute
    @DynamoDBHashKey
    @DynamoDBIndexHashKey(globalSecondaryIndexName = "tagId-bookTime-index")
    @ColumnInfo
    @NonNull
    public int tagId;//分类tag


    // Starts at BOOK_MAX_PRIOR (0) for objects built in code; values loaded from Room or DynamoDB
    // replace it.
    @DynamoDBAttribute
    @ColumnInfo
    public int prior = BOOK_MAX_PRIOR; //权重


    @DynamoDBAttribute
    @ColumnInfo
    public String title;      //标题

    @DynamoDBAttribute
    @ColumnInfo
    public String brief; //简介

    @DynamoDBAttribute
    @ColumnInfo
    public String author;   //作者

    @DynamoDBAttribute
    @ColumnInfo
    public int chaptercount; //总数

    @DynamoDBAttribute
    @ColumnInfo
    public String cover;//封面

    @DynamoDBAttribute
    @ColumnInfo
    public String cateName;//分类

    // Range key of tagId-bookTime-index, so querying that index by tagId returns the tag's books
    // sorted by this value. The SQL default of 0 agrees with the field initializer, so rows that
    // get the column from the database and objects built in code start from the same value.
    @DynamoDBAttribute
    @DynamoDBIndexRangeKey(globalSecondaryIndexName = "tagId-bookTime-index")
    @ColumnInfo(defaultValue = "0")
    @NonNull
    public long bookTime = 0;


    @DynamoDBAttribute
    @ColumnInfo
    public String infoUrl;//图书url

    @DynamoDBAttribute
    @ColumnInfo
    public String dirUrl;//目录url

    @DynamoDBAttribute
    @ColumnInfo
    public int pos;//阅读位置

    @DynamoDBAttribute
    @ColumnInfo
    public String dbId;

    @DynamoDBAttribute
    @ColumnInfo
    public String dirId;

    @DynamoDBAttribute
    @ColumnInfo
    public float retainCount = 0f;

    @DynamoDBAttribute
    @ColumnInfo
    public int words;//书数量大小

    @DynamoDBAttribute
    @ColumnInfo
    public long sortid;

    @DynamoDBAttribute
    @ColumnInfo
    public long lastUpdateTime;

    @DynamoDBAttribute
    @ColumnInfo
    public int usercount; //阅读人数

    @DynamoDBAttribute
    @ColumnInfo
    public float score; //分数

    @DynamoDBAttribute
    @ColumnInfo
    public String downloadUrl;//下载url

    @DynamoDBAttribute
    @ColumnInfo
    public boolean finished;

    @DynamoDBAttribute
    @ColumnInfo
    public int unlike;

    @DynamoDBAttribute
    @ColumnInfo
    public boolean hasDir;

    @DynamoDBAttribute
    @NonNull
    @ColumnInfo
    public int src_type;

    // Starts at 0 for objects built in code, as do bookTime and retainCount.
    @DynamoDBAttribute
    @ColumnInfo
    public long lastSyncTime = 0;

    // Builds a new ListBook from the display fields: id, title, brief, finished, cover, category,
    // source type, chapter count, author, reader count, score, sort id, last update time and word
    // count. Key and sync fields such as tagId, prior, bookTime, the URLs, pos and lastSyncTime
    // are not carried over, so those stay at ListBook's defaults. A null vo throws
    // NullPointerException at the first getter. @DynamoDBIgnore keeps the mapper from treating
    // this method as an attribute.
    @DynamoDBIgnore
    public static ListBook toListBook(PrimerBook vo) {
        ListBook book = new ListBook();
        book.setBookid(vo.getBookid());
        book.setTitle(vo.getTitle());
        book.setBrief(vo.getBrief());
        book.setFinished(vo.finished);
        book.setCover(vo.cover);
        book.setCateName(vo.cateName);
        book.setSrc_type(vo.getSrc_type());
        book.setChaptercount(vo.getChaptercount());
        book.setAuthor(vo.author);
        book.setUsercount(vo.usercount);
        book.setScore(vo.score); //分数
        book.setSortid(vo.sortid);

        book.setLastUpdateTime(vo.getLastUpdateTime());
        book.setUsercount(vo.usercount); //阅读人数
        book.setWords(vo.getWords());
        return book;
    }

    @NonNull
    public String getBookid() {
        return bookid;
    }

    public void setBookid(@NonNull String bookid) {
        this.bookid = bookid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getChaptercount() {
        return chaptercount;
    }

    public void setChaptercount(int chaptercount) {
        this.chaptercount = chaptercount;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    public String getDirUrl() {
        return dirUrl;
    }

    public void setDirUrl(String dirUrl) {
        this.dirUrl = dirUrl;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }


    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public int getPrior() {
        return prior;
    }

    public void setPrior(int prior) {
        this.prior = prior;
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public String getDirId() {
        return dirId;
    }

    public float getRetainCount() {
        return retainCount;
    }

    public void setRetainCount(float retainCount) {
        this.retainCount = retainCount;
    }

    public int getWords() {
        return words;
    }

    public void setWords(int words) {
        this.words = words;
    }

    public long getSortid() {
        return sortid;
    }

    public void setSortid(long sortid) {
        this.sortid = sortid;
    }


    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public long getBookTime() {
        return bookTime;
    }

    public void setBookTime(long bookTime) {
        this.bookTime = bookTime;
    }

    public int getusercount() {
        return usercount;
    }

    public void setusercount(int usercount) {
        this.usercount = usercount;
    }

    public int getUsercount() {
        return usercount;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }


    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public int getSrc_type() {
        return src_type;
    }

    public void setSrc_type(int src_type) {
        this.src_type = src_type;
    }

    public int isUnlike() {
        return unlike;
    }

    public int getUnlike() {
        return unlike;
    }

    public void setUnlike(int unlike) {
        this.unlike = unlike;
    }

    public boolean isHasDir() {
        return hasDir;
    }

    public void setHasDir(boolean hasDir) {
        this.hasDir = hasDir;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    // Returns tagId boxed as an Integer, the partition-key value that DDBHashKeyObj callers use.
    @Override
    public Object hashKey() {
        return tagId;
    }

    // Goes through toString() and Integer.parseInt, so an Integer and a numeric String work alike:
    // 7 and "7" both set tagId to 7. A non-numeric value such as "7a" throws
    // NumberFormatException, and a null argument throws NullPointerException; in both cases tagId
    // is left unchanged.
    @Override
    public void setHashKey(Object hashKey) {
        tagId = Integer.parseInt(hashKey.toString());
    }

}
