/*
 * Maps one book entry to a DynamoDB item in the shared business table, holding display details
 * such as cover, author, brief, category name, completion flag, score and user count. Unlike the
 * other records here, datatype has no default. The caller must assign it, directly or through
 * setHashKey, before the item has a hash key. The DDBRangeKeyObj methods expose the key pair to
 * generic code, and equality and hashing use only datatype and dataid.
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
public class GalleryBookDao implements Serializable, DDBRangeKeyObj {

    /**
     * Null on a new instance; both the mapper's hash key and the hash key of the
     * datatype-posttime-index come from this field.
     */
    @DynamoDBAttribute
    @DynamoDBHashKey
    @DynamoDBIndexHashKey(globalSecondaryIndexName = "datatype-posttime-index")
    public String datatype;

    @DynamoDBAttribute
    @DynamoDBRangeKey
    public String dataid;

    @DynamoDBAttribute
    public String title;

    @DynamoDBAttribute
    public String cover;

    @DynamoDBAttribute
    public String author;

    @DynamoDBAttribute
    public String brief;

    /**
     * Not annotated as an index range key in this class, so only the index hash key is declared
     * here.
     */
    @DynamoDBAttribute
    public long posttime;

    @DynamoDBAttribute
    public long updatetime;

    @DynamoDBAttribute
    public String cateName;

    @DynamoDBAttribute
    public boolean finished;

    @DynamoDBAttribute
    public float score;

    @DynamoDBAttribute
    public int usercount;

    public String getAuthor() {
        return author;
    }

    public String getBrief() {
        return brief;
    }

    public String getCateName() {
        return cateName;
    }

    public String getCover() {
        return cover;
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

    public float getScore() {
        return score;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public int getUsercount() {
        return usercount;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setAuthor(String author) {
        this.author = author;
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

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setPosttime(long posttime) {
        this.posttime = posttime;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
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
     * Stores the toString form of the key; passing null throws NullPointerException.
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
     * Objects.hash accepts null values, so an instance with no datatype or dataid yet still hashes
     * without error.
     */
    @Override
    public int hashCode() {
        return Objects.hash(datatype, dataid);
    }

    /**
     * Compares keys with Objects.equals, so two instances whose keys are both null count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GalleryBookDao that = (GalleryBookDao) o;
        return Objects.equals(datatype, that.datatype) &&
                Objects.equals(dataid, that.dataid);
    }
}
