/*
 * Maps one user's account state (diamonds, ad removal and VIP status) to the DynamoDB table
 * "userdata", keyed by userID alone. VIP status combines the vip flag with vipExpired, and
 * isSuperVIP reads both. merge folds another record into this one by keeping the larger or set
 * value of each field. copy returns a field-by-field clone, and the static factories build a
 * starting record for a device or a given ID.
 */
package com.aws.dao;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.aws.ddb.DDBHashKeyObj;
import com.aws.ddb.DDBIDHelper;

import java.io.Serializable;

@DynamoDBTable(tableName = UserCoreData.tabName)
public class UserCoreData implements Serializable,Cloneable, DDBHashKeyObj {

    @DynamoDBIgnore
    public static final String tabName = "userdata";

    @DynamoDBAttribute
    @DynamoDBHashKey
    private String userID = "";
    @DynamoDBAttribute
    private int diamonds = 0;
    /**
     * isSuperVIP counts any value at or below 0 as unlimited while vip is true.
     */
    @DynamoDBAttribute //0：VIP过期; -1：永久vip
    private long vipExpired = 0;

    @DynamoDBAttribute
    private boolean removeAd = false;

    @DynamoDBAttribute
    private boolean vip = false;




    @DynamoDBIgnore
    public static UserCoreData defaultDeviceUserCoreData() {
        return defaultDeviceUserCoreData(DDBIDHelper.defaultDeviceUserID());
    }

    /**
     * Object.clone copies each field as is. Because the class implements Cloneable, the catch
     * branch and the null return are reached only if clone throws.
     */
    @DynamoDBIgnore
    public UserCoreData copy(){
        try {
            return (UserCoreData)clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Identity is the userID alone, compared null-safely. Balances and VIP flags are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserCoreData)) return false;
        UserCoreData that = (UserCoreData) o;
        return  ((getUserID() != null)?getUserID().equals(that.getUserID()):(that.getUserID()==null));
    }

    public boolean isRemoveAd() {
        return removeAd;
    }


    public boolean isVip() {
        return vip;
    }

    /**
     * vip true with vipExpired -1 gives true. vip true with vipExpired 5000 gives false. vip false
     * always gives false.
     */
    @DynamoDBIgnore
    public boolean isSuperVIP() {
        return vip && vipExpired<=0;
    }

    /**
     * Does nothing for null. Flags are ORed and diamonds takes the maximum. vipExpired is computed
     * last, from the already-merged vip flag: if vip is false the result is 0; if the other
     * record's expiry is at most 0 it is -1; otherwise this record's own expiry is kept. Example:
     * this record has vip true and expiry 500, u has vip false and expiry 0; the result is vip
     * true and expiry -1.
     */
    public void merge( UserCoreData u ){
        if(u==null)return;
        removeAd = removeAd || u.removeAd;
        vip = vip || u.vip;
        diamonds = Math.max(diamonds,u.diamonds);
        vipExpired = isVip()?(u.vipExpired<=0?-1:vipExpired):0;
    }


    public int getDiamonds() {
        return diamonds;
    }



    public long getVipExpired() {
        return vipExpired;
    }
    public String getUserID() {
        return userID;
    }

    @Override
    public int hashCode() {
        return (getUserID() != null ? getUserID().hashCode() : 0);
    }

    @Override
    public Object hashKey() {
        return userID;
    }
    public UserCoreData setDiamonds(int diamonds) {
        this.diamonds = diamonds;
        return this;
    }
    @Override
    public void setHashKey(Object v) {
        this.userID = v.toString();
    }

    public UserCoreData setRemoveAd(boolean removeAd) {
        this.removeAd = removeAd;
        return this;
    }

    public UserCoreData setUserID(String userID) {
        this.userID = userID;
        return this;
    }

    public UserCoreData setVip(boolean vip) {
        this.vip = vip;
        return this;
    }

    public UserCoreData setVipExpired(long vipExpired) {
        this.vipExpired = vipExpired;
        return this;
    }

    /**
     * vip is false while vipExpired is -1, so isSuperVIP stays false until vip is set to true.
     */
    @DynamoDBIgnore
    public static UserCoreData defaultDeviceUserCoreData(String uid){
        UserCoreData defUser = new UserCoreData();
        defUser.setUserID(uid);
        defUser.setVip(false);
        defUser.setVipExpired(-1);
        defUser.setDiamonds(0);
        defUser.setRemoveAd(false);

        return defUser;
    }
}
