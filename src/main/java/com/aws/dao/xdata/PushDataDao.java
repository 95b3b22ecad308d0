/*
 * Maps one push or ad record of the "xdata" table and converts it, through the static toData, into
 * a PushDetailData object. In the copy, the record's key xid becomes pushid and every other field
 * keeps its name. Here hashKey and setHashKey carry @DynamoDBIgnore, so the mapper does not treat
 * them as properties, and the key is reached through xid and its accessors.
 */
package com.aws.dao.xdata;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.aws.ddb.DDBHashKeyObj;
import com.wellevel.db.PushDetailData;

import java.io.Serializable;

@DynamoDBTable(tableName = "xdata")
public class PushDataDao implements Serializable, DDBHashKeyObj {
    @DynamoDBAttribute
    @DynamoDBHashKey
    public String xid = "";

    @DynamoDBAttribute
    public int posId;
    //广告封面
    @DynamoDBAttribute
    public String adCover;
    //广告内容
    @DynamoDBAttribute
    public String adText;
    //广告按钮文字
    @DynamoDBAttribute
    public String adOkText;
    //广告展现次数限制
    @DynamoDBAttribute
    public int showLimit;
    //广告点击次数限制
    public int clickLimit;
    //广告开始时间
    @DynamoDBAttribute
    public long startDate;
    //广告截止时间
    @DynamoDBAttribute
    public long endDate;
    //广告点击跳转地址
    @DynamoDBAttribute
    public String dataUri;

    @DynamoDBIgnore
    public static PushDetailData toData(PushDataDao dao) {
        PushDetailData o = new PushDetailData();
        // pushid in the copy holds this record's key.
        o.pushid = dao.xid;
        o.posId = dao.posId;
        o.adCover = dao.adCover;
        o.adText = dao.adText;
        o.adOkText = dao.adOkText;
        o.showLimit = dao.showLimit;
        o.clickLimit = dao.clickLimit;
        o.startDate = dao.startDate;
        o.endDate = dao.endDate;
        o.dataUri = dao.dataUri;
        return o;
    }

    public String getAdCover() {
        return adCover;
    }

    public String getAdOkText() {
        return adOkText;
    }

    public String getAdText() {
        return adText;
    }

    public int getClickLimit() {
        return clickLimit;
    }

    public String getDataUri() {
        return dataUri;
    }

    public long getEndDate() {
        return endDate;
    }

    public int getPosId() {
        return posId;
    }

    public int getShowLimit() {
        return showLimit;
    }

    public long getStartDate() {
        return startDate;
    }

    public String getXid() {
        return xid;
    }

    /**
     * Returns the same value as getXid, for code that handles records through DDBHashKeyObj.
     */
    @DynamoDBIgnore
    @Override
    public Object hashKey() {
        return xid;
    }

    public void setAdCover(String adCover) {
        this.adCover = adCover;
    }

    public void setAdOkText(String adOkText) {
        this.adOkText = adOkText;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public void setClickLimit(int clickLimit) {
        this.clickLimit = clickLimit;
    }

    public void setDataUri(String dataUri) {
        this.dataUri = dataUri;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    @DynamoDBIgnore
    @Override
    public void setHashKey(Object hashKey) {
        // A null key throws NullPointerException through toString(); any other object is stored as
        // its string form.
        xid = hashKey.toString();
    }

    public void setPosId(int posId) {
        this.posId = posId;
    }

    public void setShowLimit(int showLimit) {
        this.showLimit = showLimit;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }
}
