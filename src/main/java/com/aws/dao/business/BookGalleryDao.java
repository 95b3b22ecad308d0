/*
 * Maps one book-gallery record to a DynamoDB item in a table shared with the other business
 * records. In that table the datatype hash key separates record kinds, and dataid identifies a
 * record within its kind. Generic data code can read and set both keys through the DDBRangeKeyObj
 * methods, and equality and hashing use only those two keys. The IFavable methods build a
 * favourite id of the form type_dataid and return the signed-in user's id. favTime is held in
 * memory only and is never written to the table.
 */
package com.aws.dao.business;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.aws.dao.doc.ListBookDoc;
import com.aws.dao.fav.IFavable;
import com.aws.ddb.DDBRangeKeyObj;
import com.wellevel.firebase.AccountSyncService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@DynamoDBTable(tableName = "bussinessdata")
public class BookGalleryDao implements Serializable, DDBRangeKeyObj, IFavable {

    /**
     * Default hash key value, marked ignored so the mapper does not treat the constant as an
     * attribute.
     */
    @DynamoDBIgnore
    public final static String defaultType = "bookgallery";

    /**
     * Hash key of the table and of the datatype-posttime-index, so a query on that index returns
     * galleries of one datatype ordered by posttime.
     */
    @DynamoDBAttribute
    @DynamoDBHashKey
    @DynamoDBIndexHashKey(globalSecondaryIndexName = "datatype-posttime-index")
    public String datatype = defaultType;
    @DynamoDBAttribute
    @DynamoDBRangeKey
    public String dataid;

    @DynamoDBAttribute
    public String title;

    /**
     * Range key of the datatype-posttime-index; together with datatype it lets galleries be listed
     * in posttime order.
     */
    @DynamoDBAttribute
    @DynamoDBIndexRangeKey(globalSecondaryIndexName = "datatype-posttime-index")
    public long posttime;

    @DynamoDBAttribute
    public long updatetime;

    @DynamoDBAttribute
    public String description;

    @DynamoDBAttribute
    public String userid;

    @DynamoDBAttribute
    public String nickname;

    @DynamoDBAttribute
    public int topType = 0;

    @DynamoDBAttribute
    public String userimage;

    @DynamoDBAttribute
    public int bookcount;

    @DynamoDBAttribute
    public int collectcount;

    /**
     * Starts as an empty list so a new gallery can be filled without a null check; setBooks may
     * still replace it with any list, including null.
     */
    @DynamoDBAttribute
    public List<ListBookDoc> books = new ArrayList<>();

    @DynamoDBAttribute
    public int uiFlag;

    /**
     * Excluded from the mapper, so this object never writes it to the table and it is zero on a
     * freshly loaded item until code sets it.
     */
    @DynamoDBIgnore
    public long favTime;

    @DynamoDBIgnore
    @Override
    public Object hashKey() {
        return datatype;
    }

    @DynamoDBIgnore
    @Override
    public Object rangeKey() {
        return dataid;
    }

    /**
     * Converts the key with toString, so a null key throws NullPointerException and any other
     * object is stored as its string form.
     */
    @DynamoDBIgnore
    @Override
    public void setRangeKey(Object key) {
        dataid = key.toString();
    }

    @DynamoDBIgnore
    @Override
    public void setHashKey(Object key) {
        datatype = key.toString();
    }

    /**
     * Built from the same two keys that equals compares, so items with equal keys hash alike even
     * when their other attributes differ.
     */
    @Override
    @DynamoDBIgnore
    public int hashCode() {
        return Objects.hash(datatype, dataid);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BookGalleryDao that = (BookGalleryDao) o;
        return Objects.equals(datatype, that.datatype) &&
                Objects.equals(dataid, that.dataid);
    }

    public int getBookcount() {
        return bookcount;
    }

    public List<ListBookDoc> getBooks() {
        return books;
    }

    public int getCollectcount() {
        return collectcount;
    }

    public String getDataid() {
        return dataid;
    }

    public String getDatatype() {
        return datatype;
    }

    public String getDescription() {
        return description;
    }

    public long getFavTime() {
        return favTime;
    }

    public String getNickname() {
        return nickname;
    }

    public long getPosttime() {
        return posttime;
    }

    public String getTitle() {
        return title;
    }

    public int getTopType() {
        return topType;
    }

    public int getUiFlag() {
        return uiFlag;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public String getUserid() {
        return userid;
    }

    public String getUserimage() {
        return userimage;
    }


    public void setBookcount(int bookcount) {
        this.bookcount = bookcount;
    }

    public void setBooks(List<ListBookDoc> books) {
        this.books = books;
    }

    public void setCollectcount(int collectcount) {
        this.collectcount = collectcount;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFavTime(long favTime) {
        this.favTime = favTime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPosttime(long posttime) {
        this.posttime = posttime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopType(int topType) {
        this.topType = topType;
    }

    public void setUiFlag(int uiFlag) {
        this.uiFlag = uiFlag;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUserimage(String userimage) {
        this.userimage = userimage;
    }

    /**
     * Gives the same id as the instance favId for the same dataid, because type() always returns
     * 0; for dataid abc both give 0_abc.
     */
    @DynamoDBIgnore
    public static String favId(String dataid) {
        return "0_" + dataid;
    }

    /**
     * Returns the currently signed-in user's id from the account service, not the gallery's own
     * userid field.
     */
    @DynamoDBIgnore
    @Override
    public String uid() {
        return AccountSyncService.getCurrentUserID();
    }

    @DynamoDBIgnore
    @Override
    public String favId() {
        return type() + "_" + dataid;
    }

    @DynamoDBIgnore
    @Override
    public int type() {
        return 0;
    }

}
