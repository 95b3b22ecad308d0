/*
 * Describes one splash entry that is stored as a DynamoDB item in the shared business table and as
 * a row of the local Room table t_splash, both keyed by datatype plus dataid. Besides the image
 * URL and target uri, it carries a begin and end time, a show limit, a shown count and a level.
 * build returns one fully filled entry with fixed values and the current posttime. Equality and
 * hashing use only the two keys.
 */
package com.aws.dao.business;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.app.core.utils.TimeUtil;

import java.io.Serializable;
import java.util.Objects;

@DynamoDBTable(tableName = "bussinessdata")
@Entity(tableName = "t_splash", primaryKeys = {"datatype", "dataid"})
public class SplashData implements Serializable {
    @DynamoDBIgnore
    public static final String SPLASH_SYS = "splash_sys4";
    // Static and excluded from the mapper, so neither constant becomes a stored attribute.
    @DynamoDBIgnore
    public static final String SPLASH_UTG = "splash_utag4_";

    // The shared key field for both stores: DynamoDB hash key, index hash key for the
    // datatype-posttime-index, and first part of the Room primary key. Its empty default keeps it
    // non-null.
    @DynamoDBAttribute
    @DynamoDBIndexHashKey(globalSecondaryIndexName = "datatype-posttime-index")
    @DynamoDBHashKey
    @ColumnInfo
    @NonNull
    public String datatype = "";

    @DynamoDBAttribute
    @DynamoDBRangeKey
    @ColumnInfo
    @NonNull
    public String dataid = "";

    @DynamoDBAttribute
    @ColumnInfo
    public String splashUrl = "";

    // Unlike the neighbouring fields it carries no ColumnInfo annotation, though it is still a
    // DynamoDB attribute.
    @DynamoDBAttribute
    public String splashCachePath = "";

    @DynamoDBAttribute
    @ColumnInfo
    public long posttime = 0;

    @DynamoDBAttribute
    @ColumnInfo
    public long begintime = 0;

    @DynamoDBAttribute
    @ColumnInfo
    public long endTime = 0;

    // Starts at -1 on a new instance, while build sets it to 1000; showTimes starts at 0.
    @DynamoDBAttribute
    @ColumnInfo
    public long maxShowLimit = -1;

    @DynamoDBAttribute
    @ColumnInfo
    public int showTimes = 0;

    @DynamoDBAttribute
    @ColumnInfo
    public int level = 0;

    @DynamoDBAttribute
    @ColumnInfo
    public String uri;


    // Fills every key and display field with fixed values except posttime, which comes from
    // TimeUtil.getTimeInSeconds at call time. Two calls therefore differ only in posttime and
    // still compare equal, because their keys match.
    @DynamoDBIgnore
    public static SplashData build() {
        SplashData splashData = new SplashData();
        splashData.datatype = SPLASH_SYS;
        splashData.dataid = "splash_1605883407";
        splashData.maxShowLimit = 1000;
        splashData.endTime = 1606060800l;
        splashData.begintime = 1605801600l;
        splashData.splashUrl = "http://h5.example/tmp/1605886174069.jpg";
        splashData.uri = "http://links.example/inweb?url%3Dhttps://h5.example/ks_vip001.html&apn=com.biko.reader&amv=19";
        splashData.posttime = TimeUtil.getTimeInSeconds();
        splashData.level = 1;
        return splashData;
    }

    public long getBegintime() {
        return begintime;
    }

    @NonNull
    public String getDataid() {
        return dataid;
    }

    @NonNull
    public String getDatatype() {
        return datatype;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getLevel() {
        return level;
    }

    public long getMaxShowLimit() {
        return maxShowLimit;
    }

    public long getPosttime() {
        return posttime;
    }

    public int getShowTimes() {
        return showTimes;
    }

    public String getSplashCachePath() {
        return splashCachePath;
    }

    public String getSplashUrl() {
        return splashUrl;
    }

    public String getUri() {
        return uri;
    }

    public void setBegintime(long begintime) {
        this.begintime = begintime;
    }

    public void setDataid(@NonNull String dataid) {
        this.dataid = dataid;
    }

    public void setDatatype(@NonNull String datatype) {
        this.datatype = datatype;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMaxShowLimit(long maxShowLimit) {
        this.maxShowLimit = maxShowLimit;
    }

    public void setPosttime(long posttime) {
        this.posttime = posttime;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public void setSplashCachePath(String splashCachePath) {
        this.splashCachePath = splashCachePath;
    }

    public void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public int hashCode() {
        return Objects.hash(datatype, dataid);
    }

    // Calls equals on the key strings directly, so both keys must be non-null; the empty-string
    // defaults meet this for new instances.
    @Override

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SplashData that = (SplashData) o;
        return datatype.equals(that.datatype) &&
                dataid.equals(that.dataid);
    }
}
