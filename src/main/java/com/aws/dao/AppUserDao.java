/*
 * Maps one user row of the DynamoDB table "appuser", keyed by userID with an email global
 * secondary index; members marked @DynamoDBIgnore are not stored. Static factories build either
 * the device visitor or a signed-in user from the cached device id, FCM token, rate-us flag and
 * book tags in AppSettings. Entitlements (VIP flag, expiry, diamonds, ad removal) are overwritten
 * from ServerUserData by setData or combined with another copy by merge. checkVIP reads vipExpired
 * as seconds or milliseconds by digit count, and treats a negative value with the vip flag as no
 * expiry. Chained setters return this, so a factory can build an instance in one expression.
 */
package com.aws.dao;

import androidx.annotation.NonNull;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.app.core.UTDIDHelper;
import com.app.core.utils.ListUtil;
import com.aws.ddb.DDBHashKeyObj;
import com.aws.ddb.DDBIDHelper;
import com.aws.lamda.v1.ServerUserData;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.ui.App;
import com.wellevel.util.AppSettings;
import com.firebase.ui.auth.AuthUI;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@DynamoDBTable(tableName = AppUserDao.tabName)
public class AppUserDao implements Serializable, Cloneable, DDBHashKeyObj {

    @DynamoDBIgnore
    final static public String tabName = "appuser";

    /**
     * userKey
     */
    @DynamoDBHashKey
    @DynamoDBAttribute
    private String userID = "";

    /**
     * 注册时间
     */
    @DynamoDBAttribute
    private long regTime = 0;
    /**
     * 动作时间
     */
    @DynamoDBAttribute
    private long actionTime;
    /**
     * 用户的邮箱账户
     */
    @DynamoDBAttribute
    @DynamoDBIndexHashKey(globalSecondaryIndexName = "email-userID-index")
    private String email;

    /**
     * 登录时的TOKEN
     */
    @DynamoDBAttribute
    private String loginToken;
    /**
     * 用户名
     */
    @DynamoDBAttribute
    private String name;
    /**
     * 用户登录头像
     */
    @DynamoDBAttribute
    private String avatar;

    /**
     * 登录方式
     */
    @DynamoDBAttribute
    private int loginMode = AuthUI.LoginMode.mode_device.ordinal();

    @DynamoDBAttribute
    private long unCommentExpired = 0;

    /**
     * 用户是VIP
     */
    @DynamoDBAttribute
    private boolean vip = false;
    /**
     * 用户钻石
     */
    @DynamoDBAttribute
    private int diamonds = 0;
    /**
     * VIP过期时间
     */
    @DynamoDBAttribute
    private long vipExpired = 0;

    /**
     * 用户去广告
     */
    @DynamoDBAttribute
    private boolean removeAd = false;
    /**
     * 用户等级
     */
    @DynamoDBAttribute
    private int ulevel = 0;

    /**
     * fcm token
     */
    @DynamoDBAttribute
    private String fcmToken;
    /**
     * device token
     */
    @DynamoDBAttribute
    private String deviceToken = UTDIDHelper.DeviceID();

    /**
     * 是否评价了应用
     */
    @DynamoDBAttribute
    private boolean rateFlag;


    /**
     * 用户标签
     */
    @DynamoDBAttribute
    private String userTags = "";

    @DynamoDBAttribute
    private long appTime;

    @DynamoDBAttribute
    private long readTime;

    @DynamoDBAttribute
    private String firebaseUserToken;

    /**
     * Not stored in DynamoDB; it lives only on this in-memory object and on its clones.
     */
    @DynamoDBIgnore
    public boolean syncFlag = false;
    /**
     * 设备信息
     */
    @DynamoDBAttribute
    private String deviceInfo = "";
    /**
     * 是否为游客(设备用户)
     */
    @DynamoDBIgnore
    public boolean isVisitor() {
        // Both conditions are required: a record whose mode is the device mode but whose id
        // differs from the default device user id is not a visitor.
        return loginMode == AuthUI.LoginMode.mode_device.ordinal() && DDBIDHelper.defaultDeviceUserID().equals(userID);
    }

    /**
     * Builds the local visitor record from the default device user id, the current device id, the
     * cached FCM token, the rate-us setting and login mode 0.
     */
    static public AppUserDao defaultDeviceUser() {
        AppUserDao dao = new AppUserDao();
        dao.setUserID(DDBIDHelper.defaultDeviceUserID())
                .setDeviceToken(UTDIDHelper.DeviceID())
                .setFcmToken(App.INSTANCE.getCacheFcmToken())
                .setRateFlag(AppSettings.getInstance().getRateUs())
                .setLoginMode(0);
        dao.syncFlag = false;
        List<Integer> bookTags = AppSettings.getInstance().getUserBookTags();
        // The settings' book tag ids are stored as the single string that ListUtil.toList
        // produces.
        dao.setUserTags(ListUtil.toList(bookTags));
        return dao;
    }

    /**
     * Fills the same device, token, rating and tag fields as defaultDeviceUser, but with the given
     * id and the ordinal of loginMode.
     */
    static public AppUserDao user(@NonNull String id, AuthUI.LoginMode loginMode) {
        AppUserDao dao = new AppUserDao();
        dao.setUserID(id)
                .setDeviceToken(UTDIDHelper.DeviceID())
                .setFcmToken(App.INSTANCE.getCacheFcmToken())
                .setRateFlag(AppSettings.getInstance().getRateUs());
        List<Integer> bookTags = AppSettings.getInstance().getUserBookTags();
        dao.setUserTags(ListUtil.toList(bookTags));
        dao.setLoginMode(loginMode.ordinal());
        return dao;
    }

    /**
     * realDiamond
     */
    @DynamoDBIgnore
    public int getUserDiamonds() {
        // Returns the stored diamonds unchanged; getUserVipExpired and isUserRemoveAd are the same
        // kind of pass-through.
        return getDiamonds();
    }

    /**
     * VipExpires
     */
    @DynamoDBIgnore
    public long getUserVipExpired() {
        return getVipExpired();
    }

    /**
     * 去广告
     */
    @DynamoDBIgnore
    public boolean isUserRemoveAd() {
        return isRemoveAd();
    }

    public long getActionTime() {
        return actionTime;
    }

    public long getAppTime() {
        return appTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public String getEmail() {
        return email;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public String getFirebaseUserToken() {
        return firebaseUserToken;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getName() {
        return name;
    }

    public long getReadTime() {
        return readTime;
    }

    public long getRegTime() {
        return regTime;
    }

    public int getUlevel() {
        return ulevel;
    }

    public long getUnCommentExpired() {
        return unCommentExpired;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserTags() {
        return userTags;
    }

    public long getVipExpired() {
        return vipExpired;
    }

    /**
     * The DDBHashKeyObj key is userID; setHashKey writes it back.
     */
    @Override
    public Object hashKey() {
        return userID;
    }

    public boolean isRateFlag() {
        return rateFlag;
    }

    public boolean isRemoveAd() {
        return removeAd;
    }

    /**
     * 是否超级VIP
     */
    @DynamoDBIgnore
    final public boolean isSuperVIP() {
        // Needs the vip flag and a negative expiry, for example vip true with -1; checkVIP accepts
        // this without any date check.
        return vip && vipExpired < 0;
    }

    /**
     * VIP是否有效
     */
    @DynamoDBIgnore
    public boolean checkVIP() {
        if (isSuperVIP()) {
            return true;
        }
        if (isVip()) {
            long exipredTime = getVipExpired();
            // The unit is chosen by digit count: 10 digits are seconds (1700000000 becomes
            // 1700000000000 ms), 13 digits are milliseconds, and any other length, including 0, is
            // replaced with the current time.
            if (String.valueOf(exipredTime).length() == 10) {
                //10位时间戳单位是秒
                exipredTime *= 1000;
            } else if (String.valueOf(exipredTime).length() != 13) {
                exipredTime = System.currentTimeMillis();
            }
            Date expired = new Date(exipredTime);
            Calendar expiredCal = Calendar.getInstance();
            expiredCal.setTime(expired);
            Calendar nowCal = Calendar.getInstance();
            try {
                SimpleDateFormat vipExpireDateFormat = AccountSyncService.vipExpireDateFormat;
                // The current time is formatted and then re-parsed with the shared
                // vipExpireDateFormat, so it is compared at that format's precision. VIP holds
                // only while that value is strictly before the expiry.
                nowCal.setTime(vipExpireDateFormat.parse(vipExpireDateFormat.format(new Date(System.currentTimeMillis()))));
                if (nowCal.before(expiredCal)) {
                    return true;
                }
            } catch (ParseException e) {
                // A parse failure or any other exception is logged, and the method falls through
                // to false.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isVip() {
        return vip;
    }

    /**
     * 数据替换
     *
     * @param data
     */
    @DynamoDBIgnore
    public void setData(ServerUserData data) {
        // Overwrites only the four entitlement fields with the server values; a null data throws.
        setVipExpired(data.getVipExpired());
        setVip(data.isVip());
        setRemoveAd(data.isRemoveAd());
        setDiamonds(data.getDiamonds());
    }

    public void setAppTime(long appTime) {
        this.appTime = appTime;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public void setFirebaseUserToken(String firebaseUserToken) {
        this.firebaseUserToken = firebaseUserToken;
    }

    /**
     * Uses id.toString(), so a null id throws.
     */
    @Override
    public void setHashKey(Object id) {
        this.userID = id.toString();
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public void setRegTime(long regTime) {
        this.regTime = regTime;
    }

    public void setRemoveAd(boolean removeAd) {
        this.removeAd = removeAd;
    }

    public void setUlevel(int ulevel) {
        this.ulevel = ulevel;
    }

    public void setUnCommentExpired(long unCommentExpired) {
        this.unCommentExpired = unCommentExpired;
    }

    public void setUserTags(String userTags) {
        this.userTags = userTags;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setVipExpired(long vipExpired) {
        this.vipExpired = vipExpired;
    }

    /**
     * action time
     *
     * @param actionTime
     * @return this
     */
    public AppUserDao setActionTime(long actionTime) {
        this.actionTime = actionTime;
        return this;
    }

    public AppUserDao setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public AppUserDao setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    public AppUserDao setEmail(String email) {
        this.email = email;
        return this;
    }

    public AppUserDao setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
        return this;
    }

    public AppUserDao setLoginMode(int loginMode) {
        this.loginMode = loginMode;
        return this;
    }

    public AppUserDao setLoginToken(String loginToken) {
        this.loginToken = loginToken;
        return this;
    }

    public AppUserDao setName(String name) {
        this.name = name;
        return this;
    }

    public AppUserDao setRateFlag(boolean rateFlag) {
        this.rateFlag = rateFlag;
        return this;
    }

    public AppUserDao setUserID(String userID) {
        this.userID = userID;
        return this;
    }

    /**
     * 创建一个拷贝
     */
    @DynamoDBIgnore
    public AppUserDao copy() {
        // Object.clone makes a shallow field copy, which is allowed because the class implements
        // Cloneable; null comes back only if cloning fails.
        try {
            return (AppUserDao) clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Combines entitlements from another copy of the same user; a null argument is ignored and all
     * fields other than these four are left untouched.
     */
    public void merge(AppUserDao user) {
        if (user == null) {
            return;
        }
        // Ad removal and VIP become true if either side has them.
        setRemoveAd(removeAd || user.removeAd);
        setVip(vip || user.vip);
        // Diamonds take the larger count, for example 30 here and 45 there gives 45.
        setDiamonds(Math.max(diamonds, user.diamonds));
        if (isVip()) {
            // If the other copy's vipExpired is 0 or negative, this one becomes -1, which makes it
            // a super VIP. Otherwise this copy keeps its own expiry, not the other's. Without VIP
            // on either side, the expiry is cleared to 0.
            setVipExpired(user.vipExpired <= 0 ? -1 : vipExpired);
        } else {
            setVipExpired(0);
        }
    }
}
