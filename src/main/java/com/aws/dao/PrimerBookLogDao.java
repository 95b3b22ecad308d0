/*
 * Holds per-source reading statistics from the "primerBookLog" DynamoDB table: one item per srcId,
 * with a tag id and a set of long counters. Callers read and write the counters through plain
 * getters and setters, and reach the table key through the DDBHashKeyObj methods, which map a
 * generic key object onto srcId. Nothing here computes, checks or increments the counters; each
 * holds whatever was last loaded or set.
 */
package com.aws.dao;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.aws.ddb.DDBHashKeyObj;

import java.io.Serializable;

@DynamoDBTable(tableName = "primerBookLog")
public class PrimerBookLogDao implements Serializable, DDBHashKeyObj {

    /**
     * The item's only key; with no range key, one srcId maps to at most one row.
     */
    @DynamoDBAttribute
    @DynamoDBHashKey
    public String srcId;

    @DynamoDBAttribute
    public int tagId;

    /**
     * The counters are primitive longs, so a new object starts with every counter at 0 and none
     * can be null.
     */
    @DynamoDBAttribute
    public long unlike;
    @DynamoDBAttribute
    public long readOver;
    @DynamoDBAttribute
    public long read15;
    @DynamoDBAttribute
    public long read30;
    @DynamoDBAttribute
    public long read50;
    @DynamoDBAttribute
    public long read100;
    @DynamoDBAttribute
    public long read150;
    @DynamoDBAttribute
    public long read200;
    @DynamoDBAttribute
    public long read5;
    @DynamoDBAttribute
    public long fav;
    @DynamoDBAttribute
    public long pv;
    @DynamoDBAttribute
    public long read;

    /**
     * Holds the same string as the table annotation and is kept out of the mapped attributes.
     */
    @DynamoDBIgnore
    public static final String tabName = "primerBookLog";

    /**
     * The mapper creates items through this no-argument constructor.
     */
    public PrimerBookLogDao() {
    }

    public long getFav() {
        return fav;
    }

    public long getPv() {
        return pv;
    }

    public long getRead() {
        return read;
    }

    public long getRead15() {
        return read15;
    }

    public long getRead30() {
        return read30;
    }

    public long getRead50() {
        return read50;
    }

    public long getRead100() {
        return read100;
    }

    public long getRead150() {
        return read150;
    }

    public long getRead200() {
        return read200;
    }

    public long getRead5() {
        return read5;
    }

    public long getReadOver() {
        return readOver;
    }

    public String getSrcId() {
        return srcId;
    }

    public int getTagId() {
        return tagId;
    }

    public long getUnlike() {
        return unlike;
    }

    /**
     * Stores the key's string form, so an Integer 42 becomes "42"; a null key throws
     * NullPointerException.
     */
    @Override
    public void setHashKey(Object hashKey) {
        this.srcId = hashKey.toString();
    }

    /**
     * Returns srcId, which is null until it is set or loaded.
     */
    @Override
    public Object hashKey() {
        return srcId;
    }


    public void setFav(long fav) {
        this.fav = fav;
    }

    public void setPv(long pv) {
        this.pv = pv;
    }

    public void setRead(long read) {
        this.read = read;
    }

    public void setRead15(long read15) {
        this.read15 = read15;
    }

    public void setRead30(long read30) {
        this.read30 = read30;
    }

    public void setRead50(long read50) {
        this.read50 = read50;
    }

    public void setRead100(long read100) {
        this.read100 = read100;
    }

    public void setRead150(long read150) {
        this.read150 = read150;
    }

    public void setRead200(long read200) {
        this.read200 = read200;
    }

    public void setRead5(long read5) {
        this.read5 = read5;
    }

    public void setReadOver(long readOver) {
        this.readOver = readOver;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setUnlike(long unlike) {
        this.unlike = unlike;
    }
}
