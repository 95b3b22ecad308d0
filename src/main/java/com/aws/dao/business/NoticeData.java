/*
 * Describes one notice so that the same object can be stored both as a DynamoDB item in the shared
 * business table and as a row of the local Room table t_notice. Both stores use datatype plus
 * dataid as the key, so a notice loaded remotely can be saved locally under the same identity. The
 * static string constants are excluded from the mapper. Every string field starts as an empty
 * string, so equals can compare the keys without null checks.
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

import java.io.Serializable;
import java.util.Objects;

@DynamoDBTable(tableName = "bussinessdata")
@Entity(tableName = "t_notice", primaryKeys = {"datatype", "dataid"})
public class NoticeData implements Serializable {
    // Marked ignored so the mapper does not try to persist these static strings.
    @DynamoDBIgnore
    public final static String NOTICE_DATA_SYS = "notice_sys4";
    @DynamoDBIgnore
    public final static String NOTICE_DATA_UTAG = "nutag_";
    @DynamoDBIgnore
    public final static String NOTICE_DATA_USER_TAG = "nuser_";

    // Serves as the DynamoDB hash key, the hash key of the datatype-posttime-index, and the first
    // column of the Room composite primary key. The empty-string default keeps it non-null, as
    // Room requires for primary key columns.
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
    public String authorUrl = "";

    @DynamoDBAttribute
    @ColumnInfo
    public String author = "";

    @DynamoDBAttribute
    @ColumnInfo
    public String title = "";

    @DynamoDBAttribute
    @ColumnInfo
    public String msgIcon = "";

    @DynamoDBAttribute
    @ColumnInfo
    public long posttime = 0;

    // Starts false for every new notice and is stored both in the remote item and in the local
    // row.
    @DynamoDBAttribute
    @ColumnInfo
    public boolean readFlag = false;

    @DynamoDBAttribute
    @ColumnInfo
    public String strHtml = "";

    @DynamoDBAttribute
    @ColumnInfo
    public String actionUri = "";

    @DynamoDBAttribute
    @ColumnInfo
    public String actionTitle = "";

    @DynamoDBAttribute
    @ColumnInfo
    public String bannerUrl = "";

    public String getActionTitle() {
        return actionTitle;
    }

    public String getActionUri() {
        return actionUri;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    @NonNull
    public String getDataid() {
        return dataid;
    }

    @NonNull
    public String getDatatype() {
        return datatype;
    }

    public String getMsgIcon() {
        return msgIcon;
    }

    public long getPosttime() {
        return posttime;
    }

    public String getStrHtml() {
        return strHtml;
    }

    public String getTitle() {
        return title;
    }

    public boolean isReadFlag() {
        return readFlag;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    public void setActionUri(String actionUri) {
        this.actionUri = actionUri;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorUrl(String authorUrl) {
        this.authorUrl = authorUrl;
    }

    public void setDataid(@NonNull String dataid) {
        this.dataid = dataid;
    }

    public void setDatatype(@NonNull String datatype) {
        this.datatype = datatype;
    }

    public void setMsgIcon(String msgIcon) {
        this.msgIcon = msgIcon;
    }

    public void setPosttime(long posttime) {
        this.posttime = posttime;
    }

    public void setReadFlag(boolean readFlag) {
        this.readFlag = readFlag;
    }

    public void setStrHtml(String strHtml) {
        this.strHtml = strHtml;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // Hashes the same two keys that equals compares.
    @Override
    public int hashCode() {
        return Objects.hash(datatype, dataid);
    }

    // Calls equals on the key fields directly, so it relies on both keys being non-null; a null
    // assigned through the public fields would throw NullPointerException.
    @Override

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NoticeData that = (NoticeData) o;
        return datatype.equals(that.datatype) &&
                dataid.equals(that.dataid);
    }
}
