/*
 * Maps a notice record of the "xdata" table that holds a position and a target URL under the key
 * xid, which is exposed through DDBHashKeyObj's hashKey/setHashKey pair.
 */
package com.aws.dao.xdata;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.aws.ddb.DDBHashKeyObj;

import java.io.Serializable;

@DynamoDBTable(tableName = "xdata")
public class AppTopNoticeDao implements Serializable, DDBHashKeyObj {
    @DynamoDBHashKey
    @DynamoDBAttribute
    public String xid = "";

    @DynamoDBAttribute
    public int pos;
    @DynamoDBAttribute
    public String goUrl;

    public String getGoUrl() {
        return goUrl;
    }

    public int getPos() {
        return pos;
    }

    public String getXid() {
        return xid;
    }

    @Override
    public Object hashKey() {
        return xid;
    }

    public void setGoUrl(String goUrl) {
        this.goUrl = goUrl;
    }

    @Override
    public void setHashKey(Object hashKey) {
        // Accepts any key object by storing its toString(); a null argument throws
        // NullPointerException.
        xid = hashKey.toString();
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }
}
