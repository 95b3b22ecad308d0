/*
 * Holds application-wide settings as a row of the xdata table, keyed by xid, which defaults to
 * XDataIDHelper.AppInfoId(). Fields start at fixed values or null, and defaults() just returns a
 * new object with those values. equals and hashCode look only at appCode, so two objects with the
 * same appCode are equal however their other settings differ. Most setters return void, but a few
 * return this so that calls can be chained. The three splash timing fields each have an int setter
 * and a long setter, and both store into the same long field.
 */
package com.aws.dao.xdata;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.aws.ddb.DDBHashKeyObj;

import java.io.Serializable;

@DynamoDBTable(tableName = "xdata")
public class AppInfoDao implements Serializable, DDBHashKeyObj {

    @DynamoDBAttribute
    @DynamoDBHashKey
    public String xid = XDataIDHelper.AppInfoId();
    /**
     * appCode alone decides equality and the hash code. It starts at 4, so any two objects left at
     * defaults are equal.
     */
    @DynamoDBAttribute
    private int appCode = 4;
    @DynamoDBAttribute
    private String appName;
    @DynamoDBAttribute
    private String pkgName = "com.biko.reader";

    @DynamoDBAttribute
    private String brief;
    @DynamoDBAttribute
    private String  gpUri = "market://details?id=com.biko.reader&pl=dlg0";
    @DynamoDBAttribute
    private int verCode = 19;
    private String verName = "1.5.4";
    @DynamoDBAttribute
    private int upflag = 0;
    @DynamoDBAttribute
    private int mode = 0;
    @DynamoDBAttribute
    private String htmlLog = "";
    @DynamoDBAttribute
    private String femail = "feedback@app-mail.example";
    @DynamoDBAttribute
    private String wellevelApiVersion = "6.0";
    @DynamoDBAttribute
    private String apkUrl;
    @DynamoDBAttribute
    private String webUrl;
    @DynamoDBAttribute
    private String recommendLIdBoy = "app4/v1/r_zsapi_shelf1";
    @DynamoDBAttribute
    private String recommendLIdGirl= "app4/v1/r_zsapi_shelf2";
    @DynamoDBAttribute
    public boolean isUStyleBookGalley = false;
    @DynamoDBAttribute
    private String baseUrl = "app-host.example";
    @DynamoDBAttribute
    private int recommendFlag = 1;
    @DynamoDBAttribute
    private int recommendFlag_bak = 1;
    @DynamoDBAttribute
    private int configAppTime = 1800;
    @DynamoDBAttribute
    private int vipFlag = 0;
    /**
     * Starts at the same value as verCode, 19.
     */
    @DynamoDBAttribute
    private int reviewingVerCode = 19;
    @DynamoDBAttribute
    private String newUserFoli = "";
    @DynamoDBAttribute
    private int minTimeOuts = 3;

    @DynamoDBAttribute
    private boolean showComments = false;
    @DynamoDBAttribute
    private boolean editComment = false;

    @DynamoDBAttribute
    private int icolorSearchMode = 0;
    @DynamoDBAttribute
    private int firstUserReward = 30;
    @DynamoDBAttribute
    private int downloadChapters = 30;
    @DynamoDBAttribute
    private String sourceList = "";

    @DynamoDBAttribute
    private boolean blackFlag = true;

    @DynamoDBAttribute
    private int msgCenterState = 0;

    @DynamoDBAttribute
    private long splashAdTotalTime = 10L;

    @DynamoDBAttribute
    private long splashAdSkipTime = 5l;

    @DynamoDBAttribute
    private long appSplashAdTime = 5L;

    @DynamoDBAttribute
    private long appHotLauncheTime = 120L;

    /**
     * Starts at -1, the only negative default in this class.
     */
    @DynamoDBAttribute
    private long webResConfigTime = -1;

    /**
     * Applies only the field initializers and runs no further setup, unlike
     * AdConfigDao.newDefault. Fields without an initializer (appName, brief, apkUrl, webUrl)
     * therefore stay null.
     */
    public static AppInfoDao defaults() {
        AppInfoDao dao = new AppInfoDao();

        return dao;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // instanceof also accepts subclasses, unlike the getClass() check in FavableDao.equals, so
        // a subclass instance with the same appCode counts as equal.
        if (!(o instanceof AppInfoDao)) return false;
        final AppInfoDao that = (AppInfoDao) o;
        // Every other field is ignored, xid included. For example, two objects with appCode 4 but
        // verCode 19 and 20 compare equal.
        return this.getAppCode() == that.getAppCode();
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public int getAppCode() {
        return appCode;
    }

    public long getAppHotLauncheTime() {
        return appHotLauncheTime;
    }

    public String getAppName() {
        return appName;
    }

    public long getAppSplashAdTime() {
        return appSplashAdTime;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getWellevelApiVersion() {
        return wellevelApiVersion;
    }

    public String getBrief() {
        return brief;
    }

    public int getConfigAppTime() {
        return configAppTime;
    }

    public int getDownloadChapters() {
        return downloadChapters;
    }

    public String getFemail() {
        return femail;
    }

    public int getFirstUserReward() {
        return firstUserReward;
    }

    public String getGpUri() {
        return gpUri;
    }

    public String getHtmlLog() {
        return htmlLog;
    }

    public int getIcolorSearchMode() {
        return icolorSearchMode;
    }

    public int getMinTimeOuts() {
        return minTimeOuts;
    }

    public int getMode() {
        return mode;
    }

    public int getMsgCenterState() {
        return msgCenterState;
    }

    public String getNewUserFoli() {
        return newUserFoli;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getRecommendFlag() {
        return recommendFlag;
    }

    public int getRecommendFlag_bak() {
        return recommendFlag_bak;
    }

    public String getRecommendLIdBoy() {
        return recommendLIdBoy;
    }

    public String getRecommendLIdGirl() {
        return recommendLIdGirl;
    }

    public int getReviewingVerCode() {
        return reviewingVerCode;
    }

    public String getSourceList() {
        return sourceList;
    }

    public long getSplashAdSkipTime() {
        return splashAdSkipTime;
    }

    public long getSplashAdTotalTime() {
        return splashAdTotalTime;
    }

    public int getUpflag() {
        return upflag;
    }

    public int getVerCode() {
        return verCode;
    }

    public String getVerName() {
        return verName;
    }

    public int getVipFlag() {
        return vipFlag;
    }

    public long getWebResConfigTime() {
        return webResConfigTime;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getXid() {
        return xid;
    }
    @Override
    public int hashCode() {
        // Returns appCode itself, which matches equals so that equal objects share a hash. A
        // default object hashes to 4.
        return this.getAppCode();
    }
    @Override
    public Object hashKey() {
        return xid;
    }

    public boolean isBlackFlag() {
        return blackFlag;
    }

    public boolean isEditComment() {
        return editComment;
    }

    public boolean isShowComments() {
        return showComments;
    }

    public boolean isUStyleBookGalley() {
        return isUStyleBookGalley;
    }

    /**
     * Returns this so calls such as setAppCode(4).setApkUrl(url) can chain; the void setters can
     * only end such a chain.
     */
    public AppInfoDao setApkUrl(final String s) {
        this.apkUrl = s;
        return this;
    }

    /**
     * appCode drives equals and hashCode, so changing it on an object already used as a HashMap
     * key or HashSet element leaves that object in the wrong bucket.
     */
    public AppInfoDao setAppCode(final int i) {
        this.appCode = i;
        return this;
    }

    public void setAppHotLauncheTime(long appHotLauncheTime) {
        this.appHotLauncheTime = appHotLauncheTime;
    }

    public AppInfoDao setAppName(final String s) {
        this.appName = s;
        return this;
    }

    /**
     * The int argument widens to long and lands in the same field as the long overload further
     * down.
     */
    public void setAppSplashAdTime(int appSplashAdTime) {
        this.appSplashAdTime = appSplashAdTime;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setWellevelApiVersion(String wellevelApiVersion) {
        this.wellevelApiVersion = wellevelApiVersion;
    }

    public void setBlackFlag(boolean blackFlag) {
        this.blackFlag = blackFlag;
    }

    public AppInfoDao setBrief(final String s) {
        this.brief = s;
        return this;
    }

    public void setConfigAppTime(int configAppTime) {
        this.configAppTime = configAppTime;
    }

    public void setDownloadChapters(int downloadChapters) {
        this.downloadChapters = downloadChapters;
    }

    public void setEditComment(boolean editComment) {
        this.editComment = editComment;
    }

    public void setFemail(String femail) {
        this.femail = femail;
    }

    public void setFirstUserReward(int firstUserReward) {
        this.firstUserReward = firstUserReward;
    }

    public AppInfoDao setGpUri(final String s) {
        this.gpUri = s;
        return this;
    }
    @Override
    public void setHashKey(final Object o) {
        // o.toString() throws NullPointerException on null; setXid, by contrast, stores a null
        // directly.
        this.xid = o.toString();
    }

    public void setHtmlLog(String htmlLog) {
        this.htmlLog = htmlLog;
    }

    public void setIcolorSearchMode(int icolorSearchMode) {
        this.icolorSearchMode = icolorSearchMode;
    }

    public void setMinTimeOuts(int minTimeOuts) {
        this.minTimeOuts = minTimeOuts;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMsgCenterState(int msgCenterState) {
        this.msgCenterState = msgCenterState;
    }

    public void setNewUserFoli(String newUserFoli) {
        this.newUserFoli = newUserFoli;
    }

    public AppInfoDao setPkgName(final String s) {
        this.pkgName = s;
        return this;
    }

    public void setRecommendFlag(int recommendFlag) {
        this.recommendFlag = recommendFlag;
    }

    public void setRecommendFlag_bak(int recommendFlag_bak) {
        this.recommendFlag_bak = recommendFlag_bak;
    }

    public void setRecommendLIdBoy(String recommendLIdBoy) {
        this.recommendLIdBoy = recommendLIdBoy;
    }

    public void setRecommendLIdGirl(String recommendLIdGirl) {
        this.recommendLIdGirl = recommendLIdGirl;
    }

    public void setReviewingVerCode(int reviewingVerCode) {
        this.reviewingVerCode = reviewingVerCode;
    }

    public void setShowComments(boolean showComments) {
        this.showComments = showComments;
    }

    public void setSourceList(String sourceList) {
        this.sourceList = sourceList;
    }

    /**
     * Same pattern as setAppSplashAdTime(int): the value is widened into the long field.
     */
    public void setSplashAdSkipTime(int skipTime) {
        this.splashAdSkipTime = skipTime;
    }

    public void setSplashAdTotalTime(int totalTime) {
        this.splashAdTotalTime = totalTime;
    }

    public void setUStyleBookGalley(boolean UStyleBookGalley) {
        isUStyleBookGalley = UStyleBookGalley;
    }

    public void setUpflag(int upflag) {
        this.upflag = upflag;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }

    public void setWebResConfigTime(long webResConfigTime) {
        this.webResConfigTime = webResConfigTime;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * Takes a String as is, so unlike setHashKey it accepts null without throwing.
     */
    public void setXid(String xid) {
        this.xid = xid;
    }

    public void setAppSplashAdTime(long appSplashAdTime) {
        this.appSplashAdTime = appSplashAdTime;
    }

    public void setSplashAdSkipTime(long splashAdSkipTime) {
        this.splashAdSkipTime = splashAdSkipTime;
    }

    /**
     * Java picks the int overload for an int argument and this one for a long argument; both end
     * in the same field.
     */
    public void setSplashAdTotalTime(long splashAdTotalTime) {
        this.splashAdTotalTime = splashAdTotalTime;
    }
}
