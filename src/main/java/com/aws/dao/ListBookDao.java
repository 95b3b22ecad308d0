/*
 * Maps a row of the "plistBook" DynamoDB table, which is a list entry keyed by a list id and an
 * order number, and converts it into the app's ListBook view object. toListBook copies the display
 * fields, asks the content fetcher collection for the book's source type, and builds a
 * latest-chapter entry when both its name and URL are present. Equality and hashing depend only on
 * bookid, so entries for the same book in different lists or positions count as equal in sets and
 * maps. The DDBRangeKeyObj methods expose pId and sortid as generic key objects.
 */
package com.aws.dao;

import android.os.Build;
import android.text.TextUtils;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.app.core.content.BookContentFetcherCollection;
import com.app.core.content.Chapter;
import com.app.core.exception.BookParamErrorException;
import com.app.core.vo.ListBook;
import com.aws.ddb.DDBRangeKeyObj;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

@DynamoDBTable(tableName = "plistBook")
public class ListBookDao implements Serializable, DDBRangeKeyObj {
    /**
     * Hash key: the list this entry belongs to.
     */
    @DynamoDBAttribute
    @DynamoDBHashKey
    public String pId;

    /**
     * Range key within the list, stored as a long and separate from sortid.
     */
    @DynamoDBAttribute
    @DynamoDBRangeKey
    public long orderId;

    @DynamoDBAttribute
    public String bookid;

    @DynamoDBAttribute
    public int sortid;

    @DynamoDBAttribute
    public String title;

    @DynamoDBAttribute
    public String brief;

    @DynamoDBAttribute
    public boolean finished = false;

    @DynamoDBAttribute
    public String cover;

    @DynamoDBAttribute
    public String author;

    @DynamoDBAttribute
    public int words = 0;

    @DynamoDBAttribute
    public int chapterCount;

    @DynamoDBAttribute
    public String cateName = "";

    @DynamoDBAttribute
    public int userCount;

    @DynamoDBAttribute
    public float score;

    @DynamoDBAttribute
    public long lastUpdateTime;

    /**
     * Defaults to empty, so toListBook adds no latest chapter unless both this name and the URL
     * have been set.
     */
    @DynamoDBAttribute
    public String lastedChapterName = "";

    @DynamoDBAttribute
    public String lastedChapterUrl = "";

    /**
     * Builds a new ListBook from the given entry, which must not be null. words, orderId and pId
     * are not copied into the result.
     */
    public static ListBook toListBook(ListBookDao tmpListBookDao) {
        ListBook listbook_tmp = new ListBook();
        listbook_tmp.setBookid(tmpListBookDao.bookid);
        listbook_tmp.setTitle(tmpListBookDao.getTitle());
        listbook_tmp.setBrief(tmpListBookDao.getBrief());
        listbook_tmp.setFinished(tmpListBookDao.isFinished());
        listbook_tmp.setCover(tmpListBookDao.cover);
        listbook_tmp.setCateName(tmpListBookDao.cateName);
        // If the type lookup rejects the book id, the stack trace is printed, the source type
        // keeps ListBook's default, and the conversion carries on.
        try {
            int src_type = BookContentFetcherCollection.getBookType(tmpListBookDao.bookid);
            listbook_tmp.setSrc_type(src_type);
        } catch (BookParamErrorException e) {
            e.printStackTrace();
        }

        listbook_tmp.setChaptercount(tmpListBookDao.chapterCount);

        listbook_tmp.setAuthor(tmpListBookDao.author);
        listbook_tmp.setUsercount(tmpListBookDao.userCount);
        listbook_tmp.setScore(tmpListBookDao.score);
        listbook_tmp.setSortid(tmpListBookDao.sortid);
        listbook_tmp.setLastUpdateTime(tmpListBookDao.lastUpdateTime);
        // The latest chapter is set only when both URL and name are non-empty; a book with only a
        // name gets none. The URL serves as both the chapter id and its URL.
        if (!TextUtils.isEmpty(tmpListBookDao.lastedChapterUrl) &&
                !TextUtils.isEmpty(tmpListBookDao.lastedChapterName)) {
            Chapter tmpLastedChapter = new Chapter();
            tmpLastedChapter.setName(tmpListBookDao.lastedChapterName);
            tmpLastedChapter.setId(tmpListBookDao.lastedChapterUrl);
            tmpLastedChapter.setUrl(tmpListBookDao.lastedChapterUrl);
            listbook_tmp.setLastestChapter(tmpLastedChapter);
        }
        return listbook_tmp;
    }

    /**
     * Returns sortid, boxed as an Integer, as the generic range key.
     */
    @Override
    public Object rangeKey() {
        return sortid;
    }

    /**
     * The cast unboxes, so rangeKey must be an Integer: a Long or a String throws
     * ClassCastException, and null throws NullPointerException.
     */
    @Override
    public void setRangeKey(Object rangeKey) {
        this.sortid = (int) rangeKey;
    }

    @Override
    public Object hashKey() {
        return pId;
    }

    /**
     * Stores the key's string form, so an Integer 7 becomes "7"; a null key throws
     * NullPointerException.
     */
    @Override
    public void setHashKey(Object hashKey) {
        pId = hashKey.toString();
    }

    /**
     * Compares only bookid, ignoring list id, order and stats; this object's bookid must be
     * non-null, and a null or other-class argument returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ListBookDao that = (ListBookDao) o;
        return bookid.equals(that.bookid);
    }

    /**
     * Both branches give the same value, because Objects.hash(x) equals Arrays.hashCode(new
     * Object[]{x}); the check exists because java.util.Objects is only present from API 19
     * (KITKAT). A null bookid hashes to 31 either way (31 * 1 + 0).
     */
    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(bookid);
        } else {
            return Arrays.hashCode(new Object[]{bookid});
        }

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

    public int getChapterCount() {
        return chapterCount;
    }

    public String getCover() {
        return cover;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getLastedChapterName() {
        return lastedChapterName;
    }

    public String getLastedChapterUrl() {
        return lastedChapterUrl;
    }

    public long getOrderId() {
        return orderId;
    }

    public float getScore() {
        return score;
    }

    public int getSortid() {
        return sortid;
    }

    public String getTitle() {
        return title;
    }

    public int getUserCount() {
        return userCount;
    }

    public int getWords() {
        return words;
    }

    public String getpId() {
        return pId;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setLastedChapterName(String lastedChapterName) {
        this.lastedChapterName = lastedChapterName;
    }

    public void setLastedChapterUrl(String lastedChapterUrl) {
        this.lastedChapterUrl = lastedChapterUrl;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setSortid(int sortid) {
        this.sortid = sortid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public void setWords(int words) {
        this.words = words;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

}
