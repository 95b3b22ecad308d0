/*
 * Maps one comment to a DynamoDB item in the shared business table, keyed by datatype and dataid.
 * create builds a comment whose datatype is the comment_ prefix followed by a kind the caller
 * gives. The DDBRangeKeyObj methods let generic code read and assign the keys. Equality and
 * hashing depend only on the two keys.
 */
package com.aws.dao.business;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.aws.ddb.DDBRangeKeyObj;

import java.io.Serializable;
import java.util.Objects;

@DynamoDBTable(tableName = "bussinessdata")
public class CommentDao implements Serializable, DDBRangeKeyObj {

    /**
     * Defaults to the bare comment_ prefix; create appends a kind, so comments of different kinds
     * sit under separate hash keys and can be queried apart through the datatype-posttime-index.
     */
    @DynamoDBAttribute
    @DynamoDBHashKey
    @DynamoDBIndexHashKey(globalSecondaryIndexName = "datatype-posttime-index")
    public String datatype = "comment_";

    @DynamoDBAttribute
    @DynamoDBRangeKey
    public String dataid;

    @DynamoDBAttribute
    public String title;

    @DynamoDBAttribute
    public String content;

    /**
     * Stored as a plain attribute here; unlike the gallery record it is not declared as the index
     * range key.
     */
    @DynamoDBAttribute
    public long posttime;

    @DynamoDBAttribute
    public long updatetime;

    @DynamoDBAttribute
    public String userimage;

    @DynamoDBAttribute
    public String author;

    /**
     * Sets only the hash key: create("book") gives datatype comment_book. dataid stays null and
     * must be set before the item can be saved, since it is the range key.
     */
    public static CommentDao create(String type) {
        CommentDao data = new CommentDao();
        data.setHashKey("comment_" + type);
        return data;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public String getDataid() {
        return dataid;
    }

    public String getDatatype() {
        return datatype;
    }

    public long getPosttime() {
        return posttime;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public String getUserimage() {
        return userimage;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public void setPosttime(long posttime) {
        this.posttime = posttime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public void setUserimage(String userimage) {
        this.userimage = userimage;
    }

    @Override
    public Object hashKey() {
        return datatype;
    }

    @Override
    public Object rangeKey() {
        return dataid;
    }

    /**
     * Both key setters call toString on the argument, so a null key throws NullPointerException.
     */
    @Override
    public void setRangeKey(Object key) {
        dataid = key.toString();
    }

    @Override
    public void setHashKey(Object key) {
        datatype = key.toString();
    }

    /**
     * Uses the same fields as equals, so instances stay consistent in hash-based collections.
     */
    @Override
    public int hashCode() {
        return Objects.hash(datatype, dataid);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CommentDao that = (CommentDao) o;
        return Objects.equals(datatype, that.datatype) &&
                Objects.equals(dataid, that.dataid);
    }
}
