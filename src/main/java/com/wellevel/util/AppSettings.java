package com.wellevel.util;

import android.text.TextUtils;

import com.app.core.databrain.AppConfigData;
import com.app.core.databrain.BookTag;
import com.app.core.rx2.CommonSettings;
import com.app.core.utils.ListUtil;
import com.app.core.utils.TimeUtil;
import com.aws.dao.xdata.AdConfigDao;
import com.aws.dao.xdata.AppInfoDao;
import com.aws.dao.xdata.AppMetaDao;
import com.aws.dao.xdata.XDataIDHelper;
import com.wellevel.databrain.fire.UProperty;
import com.wellevel.ppdata.SKUConfigV2;
import com.wellevel.ppdata.SKUItemV2;
import com.wellevel.util.locale.LocaleUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class AppSettings extends CommonSettings {
    private static final String lastBookOrderKey = "lastBookOrderKey";
    private static final String userTokenId = "userTokenId";
    private static final String USER_UID = "user_uid";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile AppSettings sSettings;
    /**
     * Cached mode: 1 means translation-language mode on and 0 means off; -1 holds only until the
     * constructor assigns it.
     */
    private int sTransLanMode = -1;

    public static final int APP_STYLE_BOY = 0;
    public static final int APP_STYLE_GIRL = 1;
    public static final int APP_STYLE_BL = 2;
    public static final int APP_STYLE_CHUBAN = 3;

    private AppSettings() {
        sTransLanMode = checkTransLanMode();
    }

    /**
     * A stored value below 0, including the -1 default when unset, means no choice was saved, so
     * the locale decides: 1 when LocaleUtil reports a translation Chinese language, else 0. The
     * result is not written back, so the locale is consulted again in each new process until
     * saveTransLanMode stores a choice.
     */
    private int checkTransLanMode() {
        int def = -1;
        int mode = readInt("ft_trans_lan_mode", def);
        if (mode < 0) {
            if (LocaleUtil.isTransationChineseLan()) {
                mode = 1;
            } else {
                mode = 0;
            }
        }
        return mode;
    }

    /**
     * The outer null test avoids taking the lock on every call, and the inner one stops two
     * threads that both saw null from each building an instance.
     */
    public static AppSettings getInstance() {
        if (sSettings == null) {
            synchronized (AppSettings.class) {
                if (sSettings == null) {
                    sSettings = new AppSettings();
                }
            }
        }
        return sSettings;
    }

    /**
     * Builds a new config holding a single remove-ad SKU with order 0; nothing is read from
     * storage.
     */
    private SKUConfigV2 loadDefaultSKU() {
        List<String> tmp = new ArrayList<>();
        SKUConfigV2 config = new SKUConfigV2();
        SKUItemV2 itemV2 = new SKUItemV2();
        itemV2.action = SKUConfigV2.action_code_remove_ad;
        itemV2.id = "item_remove_ad";
        itemV2.desc = "永久性清除广告";
        itemV2.order = 0;
        tmp.add(itemV2.id);
        config.getAllSKUList().add(itemV2);
        return config;
    }

    public AppSettings setMarkReaded(boolean flag) {
        saveBool("is_mark_readed", flag);
        return this;
    }

    public boolean debugMode() {
        return readBool("dev_mode", false);
    }

    public void openDebugMode() {
        saveBool("dev_mode", true);
    }

    public void closeDebugMode() {
        saveBool("dev_mode", false);
    }

    public boolean tagTipFlag() {
        return readBool("tag_tip_flag", true);
    }

    public void setTagTipFlag(boolean flag) {
        saveBool("tag_tip_flag", flag);
    }

    public boolean checkWMTrans() {
        return readBool("trans_flag1", true);
    }

    public void closeWMTrans() {
        saveBool("trans_flag1", false);
    }

    public boolean isShowRateUsTip() {
        return readBool("ft_rate_us", true);
    }

    public void setShowRateUsTip(boolean flag) {
        saveBool("ft_rate_us", flag);
    }

    public void updateRateTime() {
        saveLong("rate_time", TimeUtil.getTimeInSeconds());
    }

    /**
     * If setAppFirstTimeStamp was never called either, the fallback itself becomes the current
     * time in seconds.
     */
    public long lastRateTime() {
        //没有执行更新操作，那么就使用安装的时间作为首次加载时间
        return readLong("rate_time", appFirstTimeStamp());
    }

    public boolean getRateUs() {
        return readBool("rate_us_flag", false);
    }

    public void setRateUs(boolean rateUs) {
        saveBool("rate_us_flag", rateUs);
    }

    /**
     * This getter does not store its default, so until setAppFirstTimeStamp runs each call returns
     * the current time and any age measured from it is zero.
     */
    public long appFirstTimeStamp() {
        return readLong("app_first_time", TimeUtil.getTimeInSeconds());
    }

    public void setAppFirstTimeStamp() {
        saveLong("app_first_time", TimeUtil.getTimeInSeconds());
    }

    public int getRateUsSkipChapterCount() {
        return readInt("ftr_read_rate_us_skip_chapter_cnt", 4);
    }

    /**
     * Null or empty input leaves the stored list untouched, so this cannot be used to clear the
     * history.
     */
    public void setSearchKey(List<String> key) {
        if (key == null || key.isEmpty()) {
            return;
        }
        // Only the first 30 entries are kept; the subList view is serialised straight away.
        if (key.size() > 30) {
            key = key.subList(0, 30);
        }

        // Gson output such as ["a","b"] has its brackets and quotes stripped, leaving a,b for
        // getSearchKey to split on commas. A key that itself contains a comma or a quote is
        // therefore split or altered on reading.
        saveStr("wm_ap_setting_info_search_key", new Gson().toJson(key).replace("[", "").replace("]", "").replace("\"", ""));
    }


    public List<String> getSearchKey() {
        String ss = readStr("wm_ap_setting_info_search_key");
        if (TextUtils.isEmpty(ss)) {
            return new ArrayList<>();
        }
        // The HashSet drops duplicates but also loses the saved order, so keys come back in hash
        // order; removing "" drops an empty piece such as the one a trailing comma leaves.
        List<String> list = new ArrayList<>(new HashSet<>(Arrays.asList(ss.split(","))));
        list.remove("");
        return list;
    }

    public boolean isShowFirstRecommendBookDialog() {
        return readBool("is_first_show_recommend_books", false);
    }

    public void setShowFirstRecommendBookDialog(boolean showFirstRecommendBookDialog) {
        saveBool("is_first_show_recommend_books", showFirstRecommendBookDialog);
    }

    public String deviceID() {
        return readStr("device_id", "");
    }

    /**
     * Reads the cached field rather than storage, so a change to the stored key by other code is
     * not seen until the next process.
     */
    public boolean isTransLanMode() {
        return sTransLanMode == 1;
    }

    /**
     * Writes storage and the cache together, so isTransLanMode matches what checkTransLanMode will
     * read on the next launch.
     */
    public void saveTransLanMode(boolean flag) {
        saveInt("ft_trans_lan_mode", flag ? 1 : 0);
        sTransLanMode = flag ? 1 : 0;
    }

    public boolean readLanMode() {
        return readBool("read_lan_mode", true);
    }

    public void setReadLanMode(boolean flag) {
        saveBool("read_lan_mode", flag);
    }

    public boolean isUserHasRateUs() {
        return readBool("ft_rate_state", false);
    }

    public void setUserRateState(boolean flag) {
        saveBool("ft_rate_state", flag);
    }

    public int getSaveVerCode() {
        return readInt("ft_save_vercode", -1);
    }

    public void setSaveVersionCode(int c) {
        saveInt("ft_save_vercode", c);
    }

    public void setNightMode(boolean nightmode) {
        saveBool("ss_is_night_mode", nightmode);
    }

    public boolean isNightMode() {
        return readBool("ss_is_night_mode", false);
    }

    public int getRateCount() {
        return readInt("rate_count", 0);
    }

    public void saveRateCount(int count) {
        saveInt("rate_count", count);
    }

    /**
     * Persisted count of screens shown since install; AdHelper seeds its in-memory counter from it.
     */
    public int welComeActivityShowCount() {
        return readInt("welcome_show_count", 0);
    }

    public void increaseWelComeActivityShowCount() {
        // Read-then-write without locking, so concurrent callers can lose an increment.
        saveInt("welcome_show_count", welComeActivityShowCount() + 1);
    }

    /**
     * Each int key maps to its own stored string under the prefix xkey_; for example, key 3 uses
     * xkey_3. getXModeKey returns null when that key is unset.
     */
    public void setXModeKey(int key, String v) {
        saveStr("xkey_" + key, v);
    }

    public String getXModeKey(int key) {
        return readStr("xkey_" + key, null);
    }
    
    /**
     * An empty value or text Gson cannot parse yields null instead of an exception, so callers
     * must handle a missing config.
     */
    public AppServerConfig getApiServerConfig() {

        try {
            String str = readStr("zssq_api_config_v3", "");
            AppServerConfig config = new Gson().fromJson(str, AppServerConfig.class);
            return config == null ? null : config;
        } catch (Exception e) {
        }
        return null;
    }

    public void cacheServerApiConfig(AppServerConfig config) {
        saveStr("zssq_api_config_v3", new Gson().toJson(config));
    }

    public void saveReadTimeStamp(String s) {
        saveStr("read_time_stamp", s);
    }

    public String readTimeStamp() {
        return readStr("read_time_stamp", "");
    }

    public void saveReadTimeMin(int time) {
        saveInt("read_time_min", time);
    }

    public int getReadTimeMin() {
        return readInt("read_time_min", 0);
    }

    public String loginUID() {
        return readStr("uid_xx", "");
    }

    public void saveLoginUID(String uid) {
        saveStr("uid_xx", uid);
    }

    public boolean isShowChangeSourceTipDialog() {
        return readBool("show_change_source_tip_dialog", true);
    }

    public void hideChangeSourceTipDialog() {
        saveBool("show_change_source_tip_dialog", false);
    }

    /**
     * Returns the built-in default from loadDefaultSKU, a new object on each call, without
     * consulting storage.
     */
    public SKUConfigV2 getSKUConfig() {
        SKUConfigV2 config = loadDefaultSKU();
        return config;
    }

    public void saveSyncTime() {
        saveLong("shelf_sync_time", System.currentTimeMillis());
    }

    /**
     * On a fresh install the first call stores now and returns it, so an interval measured from it
     * starts at the first query. Values are in milliseconds.
     */
    public long getLastSyncTime() {
        long time_stamp = readLong("shelf_sync_time", -1);
        if (time_stamp < 0) {
            saveSyncTime();
            return System.currentTimeMillis();
        }
        return time_stamp;
    }

    public void saveManualSyncTime() {
        saveLong("shelf_manual_sync_time", System.currentTimeMillis());
    }

    /**
     * Returns -1 when no manual sync has been recorded; unlike getLastSyncTime, it stores nothing.
     */
    public long getLastManualSyncTime() {
        long time_stamp = readLong("shelf_manual_sync_time", -1);
        return time_stamp;
    }

    public void saveParserModelSyncTime(long times) {
        saveLong("app_parser_model_sync_date", times);
    }

    public long getSaveParserModelSyncTime() {

        return readLong("app_parser_model_sync_date", -1);
    }

    public boolean isTarget28Flag() {
        return readBool("target_28_flag", false);
    }

    public void setCloudShelfSyncTime(long cloud_shelf_sync_time) {
        saveLong("cloud_shelf_sync_time", cloud_shelf_sync_time);
    }

    public long getCloudShelfSyncTime() {
        return readLong("cloud_shelf_sync_time", 0);
    }

    /**
     * Null input is ignored, so the previously stored value survives.
     */
    public void setMetaData(AppMetaDao metaData) {

        if (metaData != null) {
            saveStr("mx_app_meta_v1", new Gson().toJson(metaData));
        }
    }

    public void setRConfig(AdConfigDao rConfig) {

        if (rConfig != null) {
            saveStr("app_adconfig_v1", new Gson().toJson(rConfig));
        }
    }

    /**
     * Both empty storage and a parse failure fall back to AdConfigDao.newDefault().
     */
    public AdConfigDao getRConfig() {

        String aConfig = readStr("app_adconfig_v1");

        AdConfigDao adConfigDao = null;

        if (!TextUtils.isEmpty(aConfig)) {

            try {
                adConfigDao = new Gson().fromJson(aConfig, AdConfigDao.class);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return adConfigDao == null ? AdConfigDao.newDefault() : adConfigDao;
    }

    public boolean isShowAppInNotifaction() {
        return readBool("is_show_app_notifaction_x", false);
    }

    public void setShowAppInNotifaction(boolean show) {
        saveBool("is_show_app_notifaction_x", show);
    }

    /**
     * Writes the same device_id key that deviceID reads.
     */
    public void saveDeviceUserID(String device_user_id) {
        saveStr("device_id", device_user_id);
    }

    public boolean isShowUserPrivacyDialog() {
        return readBool("is_show_user_privacy_dialog", true);
    }

    public void hideShowUserPrivacyDialog() {
        saveBool("is_show_user_privacy_dialog", false);
    }

    /**
     * A missing or unreadable cache falls back to AppInfoDao.defaults().
     */
    public AppInfoDao loadCacheAppInfo() {
        AppInfoDao appInfoDao = null;
        try {
            String str = readStr("app_info_v2", "");
            appInfoDao = new Gson().fromJson(str, AppInfoDao.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appInfoDao == null ? AppInfoDao.defaults() : appInfoDao;
    }

    public void cacheAppInfo(AppInfoDao appInfoDao) {
        saveStr("app_info_v2", new Gson().toJson(appInfoDao));
    }

    /**
     * With nothing stored this returns the current time in seconds, so a freshness check treats
     * the never-synced case as just synced.
     */
    public long lastSyncRecommendBooksTimeStamp() {
        return readLong("last_fetech_recommendbook_stamp", TimeUtil.getTimeInSeconds());
    }

    public void setLastSyncRecommendBooksTimeStamp(long time) {

        saveLong("last_fetech_recommendbook_stamp", time);
    }

    public boolean isShowMineRedDot() {
        return readBool("mineRedDot", false);
    }

    public void setMineRedDot(boolean show) {
        saveBool("mineRedDot", show);
    }

    /**
     * Goes through getInstance rather than this, which reaches the same single instance.
     */
    public boolean isOpenTTS() {
        return AppSettings.getInstance().readBool("is_openning_tts", false);
    }

    public void saveOpenTTS(boolean isOpenTTS) {
        AppSettings.getInstance().saveBool("is_openning_tts", isOpenTTS);
    }

    public boolean isShowUserPerferenceTipDialog() {
        return readBool("show_user_perfence_dialog", true);
    }

    public void setShowUserPerferenceTipDialog(boolean isShow) {
        saveBool("show_user_perfence_dialog", isShow);
    }

    public boolean showFirstOpenTTSTipDialog() {
        return readBool("show_first_open_tts_dialog", true);
    }

    public void hideFirstOpenTTSTipDialog() {
        saveBool("show_first_open_tts_dialog", false);
    }

    public void updateBookStoreCount(int mStoreCount) {
        saveInt("mx_app_launch_cnt_x1", mStoreCount);
    }

    public int getBookStoreCnt() {
        return readInt("mx_app_launch_cnt_x1", 0);
    }

    /**
     * Both save methods write the same key through ListUtil.toList, so whichever is called last
     * wins.
     */
    public void saveUserBookTagIds(List<Integer> tagList) {
        saveStr("user_book_tags_v1", ListUtil.toList(tagList));
    }

    /**
     * tags must not be null; each element's tagId is copied in list order.
     */
    public void saveUserBookTag(List<BookTag> tags) {
        List<Integer> tagList = new ArrayList<>();
        for (BookTag tag : tags) {
            tagList.add(tag.tagId);
        }
        saveStr("user_book_tags_v1", ListUtil.toList(tagList));
    }

    /**
     * An empty stored list is replaced by the ids from AppConfigData.userDefaultTags(), and that
     * replacement is not written back.
     */
    public List<Integer> getUserBookTags() {
        List<Integer> tagList = ListUtil.fromStrIntList(readStr("user_book_tags_v1"));
        if (tagList.isEmpty()) {
            List<BookTag> bookTags = AppConfigData.userDefaultTags();
            for (BookTag bookTag : bookTags) {
                tagList.add(bookTag.tagId);
            }
        }
        // If tag id 110 is present it is moved to the end; the Integer cast makes remove drop the
        // value rather than the element at index 110. For example, [110, 5, 7] becomes [5, 7,
        // 110].
        if (tagList.contains(110)) {
            tagList.remove((Integer) 110);
            tagList.add(110);
        }
        return tagList;
    }

    /**
     * An unset home data id defaults to XDataIDHelper.homeDataIdBoy() whatever the stored user
     * style is.
     */
    public String homeDataId() {
        return readStr("homedata_v1", XDataIDHelper.homeDataIdBoy());
    }

    public void setHomeDataId(String id) {
        saveStr("homedata_v1", id);
    }

    public String rankConfigId() {
        return readStr("rankconfig_v1", XDataIDHelper.rankConfigId());
    }

    public void setRankConfigId(String id) {
        saveStr("rankconfig_v1", id);
    }

    public String cateConfigId() {
        return readStr("cateId_v1", XDataIDHelper.cateConfigId());
    }

    public void setCateConfigId(String id) {
        saveStr("cateId_v1", id);
    }

    public String appThemeId() {
        return readStr("app_theme_id", "day2");
    }

    public void setAppThemeId(String id) {
        saveStr("app_theme_id", id);
    }

    /**
     * Returns the stored APP_STYLE_ value, defaulting to 0, which is APP_STYLE_BOY.
     */
    public int appUserStyle() {
        return readInt("app_user_style", 0);
    }

    /**
     * Maps the style id to a label for UProperty and then stores the raw id. An unknown id is
     * labelled boy but still saved as given; for example, 7 is stored as 7.
     */
    public void setAppUserStyle(int styleId) {
        String userStyle = "boy";
        switch (styleId) {
            case AppSettings.APP_STYLE_GIRL:
                userStyle = "girl";
                break;
            case AppSettings.APP_STYLE_BL:
                userStyle = "bl";
                break;
            case AppSettings.APP_STYLE_CHUBAN:
                userStyle = "chuban";
                break;
            case AppSettings.APP_STYLE_BOY:
            default:
                break;
        }
        UProperty.setUser_userStyle(userStyle);
        saveInt("app_user_style", styleId);
    }
}
