/*
 * Holds advertising and prompt settings as one row of the xdata table, selected by the hash key
 * xid, which defaults to XDataIDHelper.ADConfigId(). Every boolean switch starts false and each
 * numeric setting starts at a fixed value, so an object never filled from a stored row keeps those
 * values. The two RewardConfigDoc fields are null after plain construction. newDefault fills them
 * through loadDefaults, which reads the application's string resources.
 */
package com.aws.dao.xdata;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.aws.dao.doc.RewardConfigDoc;
import com.aws.ddb.DDBHashKeyObj;
import com.biko.reader.R;
import com.wellevel.ui.App;

import java.io.Serializable;

@DynamoDBTable(tableName = "xdata")
public class AdConfigDao implements Serializable, DDBHashKeyObj {
    @DynamoDBAttribute
    @DynamoDBHashKey
    public String xid = XDataIDHelper.ADConfigId();

    @DynamoDBAttribute
    public boolean readBanner = false;

    /**
     * Null after plain construction; only newDefault, setReadReward or a loaded row gives it a
     * value.
     */
    @DynamoDBAttribute
    public RewardConfigDoc readReward;

    @DynamoDBAttribute
    public boolean readInter = false;

    @DynamoDBAttribute
    public int interReadMinChapters = 3;

    @DynamoDBAttribute
    public int interReadMinIntervalTime = 300;

    /**
     * Starts at -1, while every other numeric setting in this class starts positive.
     */
    @DynamoDBAttribute
    public int readInMidAdRate = -1;

    @DynamoDBAttribute
    public int readInMidAdSkipTime = 5;

    @DynamoDBAttribute
    public boolean readInMidAd = false;

    @DynamoDBAttribute
    public boolean readEndMidAd = false;
    @DynamoDBAttribute
    public int readEndMidAdSkipTime = 10;
    @DynamoDBAttribute
    public boolean showVIP = false;

    @DynamoDBAttribute
    public int mainInterMaxCount = 3;

    @DynamoDBAttribute
    public boolean mainInter = false;

    @DynamoDBAttribute
    public int mainInterRate = 10;

    @DynamoDBAttribute
    public boolean detailBanner = false;

    @DynamoDBAttribute
    public boolean searchBanner = false;

    @DynamoDBAttribute
    public boolean commonListBanner = false;

    /**
     * Like readReward, null until newDefault, setMainReward or a loaded row assigns it.
     */
    @DynamoDBAttribute
    public RewardConfigDoc mainReward;

    @DynamoDBAttribute
    public int rateUsRate = 50;

    @DynamoDBAttribute
    public boolean downloadRateFlag = false;

    @DynamoDBAttribute
    public int readEndRate = 80;

    @DynamoDBAttribute
    public int readRewardDlgRate = 50;

    @DynamoDBAttribute
    public boolean splashAd = false;

    @DynamoDBIgnore
    private void loadDefaults() {
        // Both rewards get amount 15, rewardType "noad" and showFlag false; they differ only in
        // the resource read for adUnit.
        readReward = new RewardConfigDoc();
        readReward.adUnit = App.INSTANCE.getResources().getString(R.string.reward_read_v2);
        readReward.amount = 15;
        readReward.rewardType = "noad";
        readReward.showFlag = false;

        mainReward = new RewardConfigDoc();
        mainReward.adUnit = App.INSTANCE.getResources().getString(R.string.reward_main_v2);
        mainReward.amount = 15;
        mainReward.rewardType = "noad";
        mainReward.showFlag = false;
    }

    @DynamoDBIgnore
    public static AdConfigDao newDefault() {
        // Field initializers have already set xid and every primitive setting. loadDefaults then
        // adds the two reward objects, so the returned config has no null reward field.
        AdConfigDao dao = new AdConfigDao();
        dao.loadDefaults();
        return dao;
    }

    public int getInterReadMinChapters() {
        return interReadMinChapters;
    }

    public int getInterReadMinIntervalTime() {
        return interReadMinIntervalTime;
    }

    public int getMainInterMaxCount() {
        return mainInterMaxCount;
    }

    public int getMainInterRate() {
        return mainInterRate;
    }

    public RewardConfigDoc getMainReward() {
        return mainReward;
    }

    public int getRateUsRate() {
        return rateUsRate;
    }

    public int getReadEndMidAdSkipTime() {
        return readEndMidAdSkipTime;
    }

    public int getReadEndRate() {
        return readEndRate;
    }

    public int getReadInMidAdRate() {
        return readInMidAdRate;
    }

    public int getReadInMidAdSkipTime() {
        return readInMidAdSkipTime;
    }

    public RewardConfigDoc getReadReward() {
        return readReward;
    }

    public int getReadRewardDlgRate() {
        return readRewardDlgRate;
    }

    public String getXid() {
        return xid;
    }
    /**
     * Key accessor for DDBHashKeyObj callers; returns the same value as getXid.
     */
    @Override
    public Object hashKey() {
        return xid;
    }

    public boolean isCommonListBanner() {
        return commonListBanner;
    }

    public boolean isDetailBanner() {
        return detailBanner;
    }

    public boolean isDownloadRateFlag() {
        return downloadRateFlag;
    }

    public boolean isMainInter() {
        return mainInter;
    }

    public boolean isReadBanner() {
        return readBanner;
    }

    public boolean isReadEndMidAd() {
        return readEndMidAd;
    }

    public boolean isReadInMidAd() {
        return readInMidAd;
    }

    public boolean isReadInter() {
        return readInter;
    }

    public boolean isSearchBanner() {
        return searchBanner;
    }

    public boolean isShowVIP() {
        return showVIP;
    }

    public boolean isSplashAd() {
        return splashAd;
    }

    public void setCommonListBanner(boolean commonListBanner) {
        this.commonListBanner = commonListBanner;
    }

    public void setDetailBanner(boolean detailBanner) {
        this.detailBanner = detailBanner;
    }

    public void setDownloadRateFlag(boolean downloadRateFlag) {
        this.downloadRateFlag = downloadRateFlag;
    }
    @Override
    public void setHashKey(Object o) {
        // o.toString() throws NullPointerException on null, so a key object must be supplied.
        this.xid  = o.toString();
    }

    public void setInterReadMinChapters(int interReadMinChapters) {
        this.interReadMinChapters = interReadMinChapters;
    }

    public void setInterReadMinIntervalTime(int interReadMinIntervalTime) {
        this.interReadMinIntervalTime = interReadMinIntervalTime;
    }

    public void setMainInter(boolean mainInter) {
        this.mainInter = mainInter;
    }

    public void setMainInterMaxCount(int mainInterMaxCount) {
        this.mainInterMaxCount = mainInterMaxCount;
    }

    public void setMainInterRate(int mainInterRate) {
        this.mainInterRate = mainInterRate;
    }

    public void setMainReward(RewardConfigDoc mainReward) {
        this.mainReward = mainReward;
    }

    public void setRateUsRate(int rateUsRate) {
        this.rateUsRate = rateUsRate;
    }

    public void setReadBanner(boolean readBanner) {
        this.readBanner = readBanner;
    }

    public void setReadEndMidAd(boolean readEndMidAd) {
        this.readEndMidAd = readEndMidAd;
    }

    public void setReadEndMidAdSkipTime(int readEndMidAdSkipTime) {
        this.readEndMidAdSkipTime = readEndMidAdSkipTime;
    }

    public void setReadEndRate(int readEndRate) {
        this.readEndRate = readEndRate;
    }

    public void setReadInMidAd(boolean readInMidAd) {
        this.readInMidAd = readInMidAd;
    }

    public void setReadInMidAdRate(int readInMidAdRate) {
        this.readInMidAdRate = readInMidAdRate;
    }

    public void setReadInMidAdSkipTime(int readInMidAdSkipTime) {
        this.readInMidAdSkipTime = readInMidAdSkipTime;
    }

    public void setReadInter(boolean readInter) {
        this.readInter = readInter;
    }

    public void setReadReward(RewardConfigDoc readReward) {
        this.readReward = readReward;
    }

    public void setReadRewardDlgRate(int readRewardDlgRate) {
        this.readRewardDlgRate = readRewardDlgRate;
    }

    public void setSearchBanner(boolean searchBanner) {
        this.searchBanner = searchBanner;
    }

    public void setShowVIP(boolean showVIP) {
        this.showVIP = showVIP;
    }

    public void setSplashAd(boolean splashAd) {
        this.splashAd = splashAd;
    }

    /**
     * The mapper saves by hash key, so changing xid makes the next save write a different row of
     * the shared xdata table.
     */
    public void setXid(String xid) {
        this.xid = xid;
    }
}
