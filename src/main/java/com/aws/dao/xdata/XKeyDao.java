/*
 * Maps a plain key/value item: a string xid hash key and a string xdata payload, both starting
 * empty. Its tabName constant also names the table for SearchConfigDao, so both types share one
 * table and are told apart only by xid. The setters return this, so an item can be built in one
 * chain.
 */
package com.aws.dao.xdata;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.aws.ddb.DDBHashKeyObj;

import java.io.Serializable;

/**
 * @description: 记录全局配置的表.
 */
@DynamoDBTable(tableName = XKeyDao.tabName)
public class XKeyDao  implements Serializable,DDBHashKeyObj {

    @DynamoDBIgnore
    public static final String tabName = "xdata";

    @DynamoDBAttribute
    @DynamoDBHashKey
    private String xid = "";

    @DynamoDBAttribute
    private String xdata = "";

    public String getXdata() {
        return xdata;
    }

    public String getXid() {
        return xid;
    }

    @Override
    public Object hashKey() {
        return xid;
    }

    @Override
    public void setHashKey(Object key) {
        // A null key throws NullPointerException from toString.
        this.xid = key.toString();
    }

    public XKeyDao setXdata(String xdata) {
        this.xdata = xdata;
        return this;
    }

    public XKeyDao setXid(String xid) {
        this.xid = xid;
        return this;
    }
}
