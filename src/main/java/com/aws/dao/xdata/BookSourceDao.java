/*
 * Maps an "xdata" record that holds one bookSource string under the key xid. Both fields are
 * private and start as empty strings, so they are reached only through the accessors or the
 * DDBHashKeyObj pair.
 */
package com.aws.dao.xdata;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.aws.ddb.DDBHashKeyObj;

import java.io.Serializable;

@DynamoDBTable(tableName = "xdata")
public class BookSourceDao implements Serializable, DDBHashKeyObj {
    @DynamoDBIgnore
    public static final String tabName = "xdata";
    @DynamoDBAttribute
    @DynamoDBHashKey
    private String xid = "";
    @DynamoDBAttribute
    private String bookSource = "";

    public String getBookSource() {
        return bookSource;
    }

    public String getXid() {
        return xid;
    }

    @Override
    public Object hashKey() {
        return xid;
    }

    public void setBookSource(String bookSource) {
        this.bookSource = bookSource;
    }

    @Override
    public void setHashKey(Object hashKey) {
        xid = hashKey.toString();
    }

    /**
     * Returns this, so a caller can create and key an instance in one expression, e.g. new
     * BookSourceDao().setXid(id).
     */
    public BookSourceDao setXid(String xid) {
        this.xid = xid;
        return this;
    }
}
