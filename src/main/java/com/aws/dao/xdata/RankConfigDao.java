/*
 * Holds a ranking configuration record of the "xdata" table: titled channels of RankItemDoc
 * entries in channels, separate girlChannels and boyChannels lists, appcode and ver. The static
 * rankConfigV3 builds the built-in configuration in memory and fills only channels. isEmpty also
 * checks only channels, so a record that holds just the boy or girl lists counts as empty.
 */
package com.aws.dao.xdata;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.aws.dao.doc.RankChannelDoc;
import com.aws.dao.doc.RankItemDoc;
import com.aws.ddb.DDBHashKeyObj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DynamoDBTable(tableName = "xdata")
public class RankConfigDao implements Serializable, DDBHashKeyObj {
    @DynamoDBAttribute
    @DynamoDBHashKey
    public String xid = "";
    @DynamoDBAttribute
    public List<RankChannelDoc> channels = new ArrayList<>();
    //女生排行
    @DynamoDBAttribute
    public List<RankItemDoc> girlChannels = new ArrayList<>();
    //男生排行
    @DynamoDBAttribute
    public List<RankItemDoc> boyChannels = new ArrayList<>();

    @DynamoDBAttribute
    public int appcode;
    @DynamoDBAttribute
    public long ver;

    public static RankConfigDao rankConfigV3() {
        RankConfigDao o = new RankConfigDao();
        // The key comes from XDataIDHelper.rankConfigIdV4() and is not changed later in this
        // method.
        o.setHashKey(XDataIDHelper.rankConfigIdV4());
        o.appcode = 4;

        // First channel, "男生": five entries built with first argument 3 and fourth argument 1,
        // with ids "1", "2", "3", "6" and "4" in that list order.
        RankChannelDoc channel1 = new RankChannelDoc();
        channel1.title = "男生";
        List<RankItemDoc> datas = new ArrayList<>();
        datas.add(new RankItemDoc(3, "评分榜",
                "1", 1, 0));
        datas.add(new RankItemDoc(3, "追书榜",
                "2", 1, 0));
        datas.add(new RankItemDoc(3, "留存榜",
                "3", 1, 0));
        datas.add(new RankItemDoc(3, "热度榜",
                "6", 1, 0));
        datas.add(new RankItemDoc(3, "完结榜",
                "4", 1, 0));
        channel1.setData(datas);
        o.channels.add(channel1);

        // Second channel, "女生": the same five titles and ids in the same order, but with fourth
        // argument 2. Only that value tells these entries apart from the first channel's.
        RankChannelDoc channel2 = new RankChannelDoc();
        channel2.title = "女生";
        datas = new ArrayList<>();
        datas.add(new RankItemDoc(3, "评分榜",
                "1", 2, 0));
        datas.add(new RankItemDoc(3, "追书榜",
                "2", 2, 0));
        datas.add(new RankItemDoc(3, "留存榜",
                "3", 2, 0));
        datas.add(new RankItemDoc(3, "热度榜",
                "6", 2, 0));
        datas.add(new RankItemDoc(3, "完结榜",
                "4", 2, 0));
        channel2.setData(datas);
        o.channels.add(channel2);

        // Third channel: three entries built with first argument 2, all with id "214", the id
        // cateConfigV2 gives its last 女生 category. The three differ only by title.
        RankChannelDoc channel3 = new RankChannelDoc();
        channel3.title = "耽美";
        datas = new ArrayList<>();
        datas.add(new RankItemDoc(2, "热度榜",
                "214", 2, 0));
        datas.add(new RankItemDoc(2, "追书榜",
                "214", 2, 0));
        datas.add(new RankItemDoc(2, "好评榜",
                "214", 2, 0));
        channel3.setData(datas);
        o.channels.add(channel3);

        // In the returned object ver stays 0, and girlChannels and boyChannels stay empty.
        return o;
    }

    public int getAppcode() {
        return appcode;
    }

    public List<RankItemDoc> getBoyChannels() {
        return boyChannels;
    }

    public List<RankChannelDoc> getChannels() {
        return channels;
    }

    public List<RankItemDoc> getGirlChannels() {
        return girlChannels;
    }

    public long getVer() {
        return ver;
    }

    public String getXid() {
        return xid;
    }

    @Override
    public Object hashKey() {
        return xid;
    }

    @DynamoDBIgnore
    public boolean isEmpty() {
        return channels == null || channels.isEmpty();
    }

    public void setAppcode(int appcode) {
        this.appcode = appcode;
    }

    public void setBoyChannels(List<RankItemDoc> boyChannels) {
        this.boyChannels = boyChannels;
    }

    public void setChannels(List<RankChannelDoc> channels) {
        this.channels = channels;
    }

    public void setGirlChannels(List<RankItemDoc> girlChannels) {
        this.girlChannels = girlChannels;
    }

    @Override
    public void setHashKey(Object hashKey) {
        xid = hashKey.toString();
    }

    public void setVer(long ver) {
        this.ver = ver;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }
}
