/*
 * Room entity for the t_user table that stores one user's account record: identity and login data,
 * push and device tokens, diamond balance, ad and vip flags, usage times and tags. fromAppUserDao
 * and toAppUserDao copy these fields one by one between this row and AppUserDao, so a column added
 * here has to be added to both methods to survive a round trip. lastSyncTime, which only callers
 * set, feeds foreUpdate, and foreUpdate decides whether the stored copy is old enough to refresh.
 */
package com.wellevel.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.app.core.UTDIDHelper;
import com.app.core.utils.TimeUtil;
import com.aws.dao.AppUserDao;

import java.io.Serializable;

@Entity(tableName = "t_user")
public class AppDBUser implements Serializable, Cloneable {

    /**
     * Primary key of the table. Room needs a non-null value, so the field starts as an empty
     * string until setUserID runs. setUserID stores whatever it receives, with no null check.
     */
    @NonNull
    @PrimaryKey
    public String userID = "";

    @ColumnInfo
    public int loginMode = 0;

    @ColumnInfo
    public String name;

    @ColumnInfo
    public String avatar;

    @ColumnInfo
    public String email;

    @ColumnInfo
    public String loginToken;

    /**
     * Filled from UTDIDHelper.DeviceID() each time an instance is constructed. That includes the
     * instance built inside fromAppUserDao, where setDeviceToken then replaces it with the
     * AppUserDao value.
     */
    @ColumnInfo
    public String deviceToken = UTDIDHelper.DeviceID();

    //是否评价过
    @ColumnInfo
    public boolean rateFlag;

    @ColumnInfo
    public String fcmToken;

    @ColumnInfo
    public int diamonds = 0;

    @ColumnInfo
    public boolean removeAd = false;

    @ColumnInfo
    public boolean vip = false;

    @ColumnInfo
    public long vipExpired = 0;

    //APP使用时间
    @ColumnInfo
    public long appTime = 0;

    @ColumnInfo
    public long readTime = 0;

    //注册时间
    @ColumnInfo
    public long regTime = 0;

    @ColumnInfo
    public String userTags = "";

    /**
     * Neither conversion method copies this field. A row built by fromAppUserDao therefore starts
     * at 0 until setLastSyncTime is called.
     */
    @ColumnInfo
    public long lastSyncTime = 0;

    /**
     * defaultValue gives the column a schema default of 0, matching the Java initial value.
     */
    @NonNull
    @ColumnInfo(defaultValue = "0")
    public int ulevel = 0;

    /**
     * Builds a new row from AppUserDao by copying each shared field through the setters. On the
     * source side three getters carry a User prefix (getUserDiamonds, isUserRemoveAd,
     * getUserVipExpired), so match names carefully when adding a field.
     */
    public static AppDBUser fromAppUserDao(AppUserDao dao) {
        AppDBUser res = new AppDBUser();
        res.setUserID(dao.getUserID());
        res.setName(dao.getName());
        res.setAvatar(dao.getAvatar());
        res.setEmail(dao.getEmail());
        res.setLoginToken(dao.getLoginToken());
        res.setLoginMode(dao.getLoginMode());
        res.setDeviceToken(dao.getDeviceToken());
        res.setRateFlag(dao.isRateFlag());
        res.setFcmToken(dao.getFcmToken());
        res.setDiamonds(dao.getUserDiamonds());
        res.setRemoveAd(dao.isUserRemoveAd());
        res.setVip(dao.isVip());
        res.setVipExpired(dao.getUserVipExpired());
        res.setAppTime(dao.getAppTime());
        res.setReadTime(dao.getReadTime());
        res.setRegTime(dao.getRegTime());
        res.setUserTags(

        dao.getUserTags()
        );
        res.setUlevel(dao.getUlevel());
        return res;
    }

    /**
     * Reverse of fromAppUserDao. It copies the columns into a fresh AppUserDao, reading some
     * fields directly and some through getters, and sets syncFlag to true on every result.
     */
    public static AppUserDao toAppUserDao(AppDBUser dao) {
        AppUserDao appUserDao = new AppUserDao();
        appUserDao.setUserID(dao.userID);
        appUserDao.setName(dao.name);
        appUserDao.setAvatar(dao.avatar);
        appUserDao.setEmail(dao.email);
        appUserDao.setLoginToken(dao.loginToken);
        appUserDao.setLoginMode(dao.loginMode);
        appUserDao.setDeviceToken(dao.deviceToken);
        appUserDao.setRateFlag(dao.rateFlag);
        appUserDao.setFcmToken(dao.fcmToken);
        appUserDao.setUserID(dao.userID);
        appUserDao.setDiamonds(dao.diamonds);
        appUserDao.setRemoveAd(dao.removeAd);
        appUserDao.setVip(dao.vip);
        appUserDao.setVipExpired(dao.vipExpired);
        appUserDao.setAppTime(dao.getAppTime());
        appUserDao.setReadTime(dao.getReadTime());
        appUserDao.setRegTime(dao.getRegTime());
        appUserDao.setUserTags(dao.getUserTags());
        appUserDao.setUlevel(dao.getUlevel());
        appUserDao.syncFlag = true;
        return appUserDao;
    }

    /**
     * Shallow copy through Object.clone: primitive fields are duplicated, while the String fields
     * are shared with the original. Because the class implements Cloneable, clone does not throw
     * here, so the null return in the catch branch is not reached in practice.
     */
    public AppDBUser copy() {
        try {
            return (AppDBUser) clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    //判断是否强制更新
    public boolean foreUpdate() {
        long nowSecond = TimeUtil.getTimeInSeconds();
        long lastSycnSecond = getLastSyncTime();
        // Gap between now and the last sync, in the unit TimeUtil.getTimeInSeconds uses, provided
        // lastSyncTime was stored in that same unit. For example, now 10000 and last sync 8000
        // give 2000, which is above 1800, so the result is true. A last sync of 9000 gives 1000,
        // so false, and a gap of exactly 1800 is also false. While lastSyncTime is still 0, the
        // gap is the whole current time and the result is true.
        long updateTime = nowSecond - lastSycnSecond;
        return updateTime> 1800;
    }

    public long getAppTime() {
        return appTime;
    }

    public String getAvatar() {
        return avatar;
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

    public long getLastSyncTime() {
        return lastSyncTime;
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

    public String getUserID() {
        return userID;
    }

    public String getUserTags() {
        return userTags;
    }

    public long getVipExpired() {
        return vipExpired;
    }

    public boolean isRateFlag() {
        return rateFlag;
    }

    public boolean isRemoveAd() {
        return removeAd;
    }

    public boolean isVip() {
        return vip;
    }

    /**
     * This setter and those for readTime, regTime, ulevel, userTags and vip return void. The other
     * setters return this, so only those can sit inside a call chain.
     */
    public void setAppTime(long appTime) {
        this.appTime = appTime;
    }

    public AppDBUser setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public AppDBUser setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    public AppDBUser setDiamonds(int diamonds) {
        this.diamonds = diamonds;
        return this;
    }

    public AppDBUser setEmail(String email) {
        this.email = email;
        return this;
    }

    public AppDBUser setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
        return this;
    }

    public AppDBUser setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
        return this;
    }

    public AppDBUser setLoginMode(int loginMode) {
        this.loginMode = loginMode;
        return this;
    }

    public AppDBUser setLoginToken(String loginToken) {
        this.loginToken = loginToken;
        return this;
    }

    public AppDBUser setName(String name) {
        this.name = name;
        return this;
    }

    public AppDBUser setRateFlag(boolean rateFlag) {
        this.rateFlag = rateFlag;
        return this;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public void setRegTime(long regTime) {
        this.regTime = regTime;
    }

    public AppDBUser setRemoveAd(boolean removeAd) {
        this.removeAd = removeAd;
        return this;
    }

    public void setUlevel(int ulevel) {
        this.ulevel = ulevel;
    }

    public AppDBUser setUserID(String userID) {
        this.userID = userID;
        return this;
    }

    public void setUserTags(String userTags) {
        this.userTags = userTags;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public AppDBUser setVipExpired(long vipExpired) {
        this.vipExpired = vipExpired;
        return this;
    }
}
