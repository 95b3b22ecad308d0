/*
 * Maps the app-level settings record of the shared "xdata" DynamoDB table. A new instance gets its
 * key xid from XDataIDHelper.AppMetaDataId(). defaults() returns such an instance, and callers
 * adjust it through the setters, three of which chain. Equality and hashing look only at appId, so
 * records with different keys or statuses but the same appId compare equal.
 */
package com.aws.dao.xdata;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.aws.dao.doc.AppInfoDoc;
import com.aws.ddb.DDBHashKeyObj;

import java.io.Serializable;

@DynamoDBTable(tableName = "xdata")
public class AppMetaDao implements Serializable, DDBHashKeyObj {
    /**
     * Public and assigned at construction, so every instance starts with the helper's id until
     * setXid or setHashKey replaces it.
     */
    @DynamoDBAttribute
    @DynamoDBHashKey
    public String xid = XDataIDHelper.AppMetaDataId();
    @DynamoDBAttribute
    private String baseUrl = "base.example";
    @DynamoDBAttribute
    private String appId = "4";

    /**
     * Each call builds a new object, so a caller can change the result without affecting other
     * callers. It starts with baseUrl "base.example", appId "4", both ints 0 and appDoc null.
     */
    public static AppMetaDao defaults() {
        return new AppMetaDao();
    }

    @DynamoDBAttribute
    private AppInfoDoc appDoc = null;

    // 0 means the app status is OK
    @DynamoDBAttribute
    private int appstatus = 0;
    @DynamoDBAttribute
    private int loginState = 0;

    public AppInfoDoc getAppDoc() {
        return appDoc;
    }

    public String getAppId() {
        return appId;
    }

    public int getAppstatus() {
        return appstatus;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getLoginState() {
        return loginState;
    }

    public String getXid() {
        return xid;
    }

    public AppMetaDao setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * Both sides are null-checked: two null appIds are equal, while one null and one non-null
     * appId are not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof AppMetaDao))
            return false;

        AppMetaDao other = (AppMetaDao) o;
        boolean isEqual = true;

        if (this.getAppId() != null) {
            isEqual = this.getAppId().equals(other.getAppId());
        } else if (other.getAppId() != null) {
            isEqual = false;
        }

        return isEqual;
    }

    @Override
    public int hashCode() {
        return this.getAppId().hashCode();
    }

    @Override
    public Object hashKey() {
        return xid;
    }

    @DynamoDBIgnore
    public boolean isStatusOk() {
        return appstatus == 0;
    }

    public void setAppDoc(AppInfoDoc appDoc) {
        this.appDoc = appDoc;
    }

    public AppMetaDao setAppstatus(int appstatus) {
        this.appstatus = appstatus;
        return this;
    }

    public AppMetaDao setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /**
     * The key is stored as hashKey.toString(), so a null argument throws NullPointerException.
     */
    @Override
    public void setHashKey(Object hashKey) {
        this.xid = hashKey.toString();
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }
}
