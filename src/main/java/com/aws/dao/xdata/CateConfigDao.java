/*
 * Holds a category configuration record of the "xdata" table: a list of titled channels, each with
 * a list of CateItemDoc entries, plus appcode and ver. The static cateConfigV2 builds the built-in
 * configuration in memory and does not read or write the table. isEmpty reports whether any
 * channel is present. hashKey and setHashKey expose xid to code that works through DDBHashKeyObj.
 */
package com.aws.dao.xdata;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.aws.dao.doc.CateChannelDoc;
import com.aws.dao.doc.CateItemDoc;
import com.aws.ddb.DDBHashKeyObj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DynamoDBTable(tableName = "xdata")
public class CateConfigDao implements Serializable, DDBHashKeyObj {
    @DynamoDBAttribute
    @DynamoDBHashKey
    public String xid = "";
    /**
     * Starts as an empty list, so the factory can add() straight away. isEmpty also handles a null
     * list passed through setChannels.
     */
    public List<CateChannelDoc> channels = new ArrayList<>();

    @DynamoDBAttribute
    public int appcode;
    @DynamoDBAttribute
    public long ver;

    public static CateConfigDao cateConfigV2() {
        CateConfigDao o = new CateConfigDao();
        // This key does not last. The final setHashKey call overwrites it, so the returned
        // object's xid is XDataIDHelper.cateConfigId() + "v2".
        o.setXid(XDataIDHelper.cateConfigIdV2());
        o.appcode = 4;

        // First channel, titled "男生": thirteen entries with ids "101" to "113", each built with
        // first argument 2, then one entry built with 0, an empty id, an empty cover and a last
        // argument of 0. That makes fourteen entries.
        CateChannelDoc channel1 = new CateChannelDoc();
        channel1.title = "男生";
        // Each CateItemDoc takes its values by position, in the order its constructor declares.
        // The same cover image can appear in both channels, as it does for "103" and "203".
        List<CateItemDoc> datas = new ArrayList<>();
        datas.add(new CateItemDoc(2, "玄幻",
                "101", "http://covers.example/bookimages/19/19841.jpg",
                51401));
        datas.add(new CateItemDoc(2, "奇幻",
                "102", "http://covers.example/bookimages/3/3909.jpg",
                3556));
        datas.add(new CateItemDoc(2, "武侠",
                "103", "http://covers.example/bookimages/62/62776.jpg",
                3313));
        datas.add(new CateItemDoc(2, "仙侠",
                "104", "http://covers.example/bookimages/61/61410.jpg",
                16600));
        datas.add(new CateItemDoc(2, "都市",
                "105", "http://covers.example/bookimages/0/334.jpg",
                48588));
        datas.add(new CateItemDoc(2, "官场",
                "106", "http://covers.example/bookimages/8/8249.jpg",
                963));
        datas.add(new CateItemDoc(2, "历史",
                "107", "http://covers.example/bookimages/2/2185.jpg",
                13821));
        datas.add(new CateItemDoc(2, "军事",
                "108", "http://covers.example/bookimages/3/3849.jpg",
                1410));
        datas.add(new CateItemDoc(2, "游戏",
                "109", "http://covers.example/bookimages/30/30728.jpg",
                8725));
        datas.add(new CateItemDoc(2, "竞技",
                "110", "http://covers.example/bookimages/7/7086.jpg",
                1215));
        datas.add(new CateItemDoc(2, "科幻",
                "111", "http://covers.example/bookimages/2/2570.jpg",
                16598));
        datas.add(new CateItemDoc(2, "灵异",
                "112", "http://covers.example/bookimages/0/165.jpg",
                4658));
        datas.add(new CateItemDoc(2, "次元",
                "113", "http://covers.example/bookimages/55/55865.jpg",
                8052));
        datas.add(new CateItemDoc(0, "乡土",
                "", "", 0));
        // datas is then pointed at a new list rather than cleared. Whatever setData keeps, the
        // first channel's fourteen entries are not touched by the second channel's additions.
        channel1.setData(datas);
        o.channels.add(channel1);

        // Second channel, titled "女生": fourteen entries with ids "201" to "214", all built with
        // first argument 2.
        CateChannelDoc channel2 = new CateChannelDoc();
        channel2.title = "女生";
        datas = new ArrayList<>();
        datas.add(new CateItemDoc(2, "古代言情",
                "201", "http://covers.example/bookimages/3/3641.jpg",
                28866));
        datas.add(new CateItemDoc(2, "现代言情",
                "202", "http://covers.example/bookimages/1/1299.jpg",
                15636));
        datas.add(new CateItemDoc(2, "青春校园",
                "203", "http://covers.example/bookimages/62/62776.jpg",
                11));
        datas.add(new CateItemDoc(2, "穿越架空",
                "204", "http://covers.example/bookimages/61/61410.jpg",
                7777));
        datas.add(new CateItemDoc(2, "总裁豪门",
                "205", "http://covers.example/bookimages/0/334.jpg",
                200));
        datas.add(new CateItemDoc(2, "都市白领",
                "206", "http://covers.example/bookimages/8/8249.jpg",
                0));
        datas.add(new CateItemDoc(2, "魔法幻情",
                "207", "http://covers.example/bookimages/2/2185.jpg",
                6249));
        datas.add(new CateItemDoc(2, "武侠仙侠",
                "208", "http://covers.example/bookimages/3/3849.jpg",
                4212));
        datas.add(new CateItemDoc(2, "科幻小说",
                "209", "http://covers.example/bookimages/30/30728.jpg",
                3893));
        datas.add(new CateItemDoc(2, "游戏竞技",
                "210", "http://covers.example/bookimages/281/281085.jpg",
                630));
        datas.add(new CateItemDoc(2, "灵异悬疑",
                "211", "http://covers.example/bookimages/0/165.jpg",
                1335));
        datas.add(new CateItemDoc(2, "次元动漫",
                "212", "http://covers.example/bookimages/55/55865.jpg",
                570));
        datas.add(new CateItemDoc(2, "女尊文",
                "213", "http://covers.example/bookimages/43/43819.jpg",
                3));
        datas.add(new CateItemDoc(2, "耽美情",
                "214", "http://covers.example/bookimages/139/139345.jpg",
                28665));
        channel2.setData(datas);
        o.channels.add(channel2);

        // Runs last, so it replaces the id set at the start. The returned record is keyed by
        // cateConfigId() with "v2" appended.
        o.setHashKey(XDataIDHelper.cateConfigId() + "v2");
        return o;
    }

    public int getAppcode() {
        return appcode;
    }

    public List<CateChannelDoc> getChannels() {
        return channels;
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

    public void setChannels(List<CateChannelDoc> channels) {
        this.channels = channels;
    }

    @Override
    public void setHashKey(Object hashKey) {
        // A null argument throws NullPointerException through toString().
        xid = hashKey.toString();
    }

    public void setVer(long ver) {
        this.ver = ver;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }
}
