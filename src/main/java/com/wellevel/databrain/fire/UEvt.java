/*
 * Defines the event-name strings sent to Firebase Analytics and two helpers that send them.
 * logEvent turns an optional parameter map into a Bundle, using a typed put for String, Integer,
 * Long, Float and Double values and a string for anything else. It then passes the key and bundle
 * to FirebaseAnalytics for the App.INSTANCE context. logDLink packs five fields of a JSDLPD into
 * such a map under evt_dlink_open. Only the string values reach Firebase, never the field names.
 */
package com.wellevel.databrain.fire;

import android.os.Bundle;

import com.aws.dao.databrain.JSDLPD;
import com.wellevel.ui.App;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UEvt {
    /**
     * Every field here is a static final String set from a literal, so Java inlines its value into
     * calling classes at compile time. After changing a value, recompile the callers, or they keep
     * sending the old name.
     */
    public final static String evt_vip_left_silde = "evt_vip_left_silde";
    public final static String evt_frame_search = "evt_frame_search";
    public final static String evt_frame_goto_store = "evt_frame_goto_store";
    public final static String evt_user_evt_do_read_style = "evt_user_evt_do_read_style";
    public final static String evt_sys_no_sdcard = "evt_sys_no_sdcard";
    public final static String evt_open_earn_diamond = "evt_open_earn_diamond";

    public final static String evt_download_book_buy_ok = "evt_download_book_buy_ok";
    /**
     * At 38 characters this is the longest value in the class, close to the 40-character limit
     * Firebase Analytics puts on event names.
     */
    public final static String evt_download_book_buy_show_earn_dialog = "evt_download_book_buy_show_earn_dialog";


    public final static String evt_app_setting_clear_cache = "evt_app_setting_clear_cache";
    /**
     * This value and the next differ only in helper versus service, so a filter on the
     * evt_app_play_ prefix counts both.
     */
    public final static String evt_app_play_helper_check_status = "evt_app_play_helper_check_status";
    public final static String evt_app_play_service_check_status = "evt_app_play_service_check_status";


    //dlink
    public final static String evt_dlink_open = "evt_dlink_open";

    //tts
    public final static String evt_tts_vertify_success = "evt_tts_vertify_success";
    public final static String evt_tts_vertify_failed = "evt_tts_vertify_failed";
    public final static String evt_tts_init_success = "evt_tts_init_success";
    public final static String evt_tts_init_failed = "evt_tts_init_failed";


    //app
    public final static String evt_app_load_cf_data_ok = "evt_app_load_cf_data_ok";
    public final static String evt_app_load_cf_data_failed = "evt_app_load_cf_data_failed";
    public final static String evt_app_getbook_error = "evt_app_getbook_error";
    public final static String evt_app_getbook_ok = "evt_app_getbook_ok";
    //user login
    public final static String evt_user_login_start = "evt_user_login_start";
    /**
     * The field name contains start, but the value sent is evt_user_login_slient, so searches in
     * analytics must use the value.
     */
    public final static String evt_user_login_start_slient = "evt_user_login_slient";
    public final static String evt_user_login_success = "evt_user_login_success";
    public final static String evt_user_login_failed = "evt_user_login_failed";
    public final static String evt_user_login_cancel = "evt_user_login_cancel";
    public final static String evt_user_register_success = "evt_user_register_success";
    public final static String evt_user_login_disabled = "evt_user_login_disabled";
    public final static String evt_user_login_neterror = "evt_user_login_neterror";
    public final static String evt_user_login_sync_step = "evt_user_login_sync_step";
    /**
     * The login group's values all keep the evt_user_login_ prefix except
     * evt_user_register_success.
     */
    public final static String evt_user_login_conflict = "evt_user_login_conflict";

    //user purch
    public final static String evt_user_buy_sku_start = "evt_user_buy_sku_start";
    public final static String evt_user_exchange_sku = "evt_user_exchange_sku";
    public final static String evt_user_buy_vip = "evt_user_buy_vip";
    public final static String evt_user_billing_init_ok = "evt_user_billing_init_ok";
    public final static String evt_user_billing_init_failed = "evt_user_billing_init_failed";
    public final static String evt_user_billing_init_error = "evt_user_billing_init_error";
    public final static String evt_user_buy_sku_start_failed = "evt_user_buy_sku_start_failed";

    //user upgrade
    public final static String evt_user_upgrade_ok_web = "evt_user_upgrade_ok_web";
    /**
     * This value and the next one for upgrades differ only in their last word, under the shared
     * evt_user_upgrade_ prefix.
     */
    public final static String evt_user_upgrade_ok_gp = "evt_user_upgrade_ok_gp";
    public final static String evt_user_upgrade_cancel = "evt_user_upgrade_cancel";
    //user rateus
    public final static String evt_user_rate_us = "evt_user_rate_us";
    public final static String evt_user_rate_us_left = "evt_user_rate_us_left";
    public final static String evt_user_rate_us_cancel = "evt_user_rate_us_cancel";


    //user pay
    public final static String evt_user_pay_click = "evt_user_pay_click";
    public final static String evt_user_pay_click_exception = "evt_user_pay_click_exception";
    public final static String evt_user_pay_click_item = "evt_user_pay_click_item";
    public final static String evt_user_pay_success = "evt_user_pay_success";
    public final static String evt_user_pay_failed = "evt_user_pay_failed";

    //app frame
    public final static String evt_app_tab_type_tale = "evt_app_tab_type_tale";
    /**
     * Each tab has its own event, so tab counts come from separate names rather than a parameter.
     */
    public final static String evt_app_tab_bl_type_novel = "evt_app_tab_bl_type_novel";
    public final static String evt_app_tab_boy_type_novel = "evt_app_tab_boy_type_novel";
    public final static String evt_app_tab_girl_type_novel = "evt_app_tab_girl_type_novel";
    public final static String evt_app_tab_hot_type_novel = "evt_app_tab_hot_type_novel";
    public final static String evt_app_tab_type_category = "evt_app_tab_type_category";
    public final static String evt_app_tab_tale_type_search = "evt_app_tab_tale_type_search";
    public final static String evt_app_tab_novel_type_search = "evt_app_tab_novel_type_search";
    //app read
    public final static String evt_app_read_error = "evt_app_read_error";
    public final static String evt_list_book_nodata = "evt_list_book_nodata";
    public final static String evt_search = "evt_search";
    public final static String evt_search_nodata = "evt_search_nodata";
    public final static String evt_search_book_nodata = "evt_search_book_nodata";
    public final static String evt_search_book_start = "evt_search_book_start";
    public final static String evt_search_book_ok = "evt_search_book_ok";
    public final static String evt_read_change_lan_mode = "evt_read_change_lan_mode";

    //ad
    public final static String evt_ad_request_error = "evt_ad_request_error";

    //download
    public final static String evt_shelf_book_download_buy_vip = "evt_shelf_book_download_buy_vip";
    public final static String evt_book_detail_buy_vip = "evt_book_detail_buy_vip";
    public final static String evt_book_detail_error = "evt_book_detail_error";
    public final static String evt_book_read_menu_buy_vip = "evt_book_read_menu_buy_vip";
    public final static String evt_read_upgrade_dlg_buy_vip = "evt_read_upgrade_dlg_buy_vip";
    public final static String evt_book_offline = "evt_book_offline";
    public final static String evt_reader_ui = "evt_reader_ui";

    public final static String evt_read_open_error = "evt_read_open_error";
    /**
     * Sent as evt_search_book_error, the same value as evt_read_get_book_content_failed below.
     * Firebase therefore records both under one event name, filed with the evt_search_ values
     * rather than evt_read_.
     */
    public final static String evt_read_get_dir_failed = "evt_search_book_error";
    /**
     * Same string as evt_read_get_dir_failed; only parameters passed to logEvent can separate the
     * two cases in reports.
     */
    public final static String evt_read_get_book_content_failed = "evt_search_book_error";
    public final static String evt_read_get_book_detail_error = "evt_read_get_book_detail_error";
    public final static String evt_read_get_new_config = "evt_read_get_new_config";
    public final static String evt_read_quit_read_by_not_dir = "evt_read_quit_read_by_not_dir";
    //read ad
    public final static String evt_read_banner_ad_loaded = "evt_read_banner_ad_loaded";
    public final static String evt_read_banner_load_failed = "evt_read_banner_load_failed";
    public final static String evt_read_banner_ad_opend = "evt_read_banner_ad_opend";
    public final static String evt_read_banner_closed = "evt_read_banner_closed";
    public final static String evt_read_banner_left_app = "evt_read_banner_left_app";

    //inter_ad
    public final static String evt_read_interad_ad_loaded = "evt_read_interad_ad_loaded";
    public final static String evt_read_interad_load_failed = "evt_read_interad_load_failed";
    public final static String evt_read_interad_ad_opend = "evt_read_interad_ad_opend";
    public final static String evt_read_interad_closed = "evt_read_interad_closed";
    public final static String evt_read_interad_left_app = "evt_read_interad_left_app";
    public final static String evt_read_ad_banner_flag = "evt_read_ad_banner_flag";
    public final static String evt_read_ad_inter_flag = "evt_read_ad_inter_flag";
    /**
     * The jump and plain previous/next chapter names are four distinct values; none of them shares
     * a string.
     */
    public final static String evt_read_jump_prev_chapter = "evt_read_jump_prev_chapter";
    public final static String evt_read_jump_next_chapter = "evt_read_jump_next_chapter";
    public final static String evt_read_prev_chapter = "evt_read_prev_chapter";
    public final static String evt_read_next_chapter = "evt_read_next_chapter";
    public final static String evt_read_unknown_error = "evt_read_unknown_error";
    public final static String evt_read_error = "evt_read_error";

    public final static String evt_uri_ok = "evt_uri_ok";
    public final static String evt_uri_failed = "evt_uri_failed";

    //reward video ad
    public final static String evt_ad_video_reward_closed = "evt_ad_video_reward_closed";
    public final static String evt_ad_video_reward_loaded = "evt_ad_video_reward_loaded";
    public final static String evt_ad_video_reward_loaded_failed = "evt_ad_video_reward_loaded_failed";
    public final static String evt_ad_video_reward_opened = "evt_ad_video_reward_opened";
    public final static String evt_ad_video_reward_started = "evt_ad_video_reward_started";
    public final static String evt_ad_video_reward_onleftapp = "evt_ad_video_reward_onleftapp";
    public final static String evt_ad_video_reward_onrewarded = "evt_ad_video_reward_onrewarded";

    //aws
    public final static String evt_aws_client_init = "evt_aws_client_init";
    /**
     * From here most aws values drop the evt_ prefix, for example aws_client_init_error and
     * aws_ddb_timeout. evt_aws_client_init, evt_aws_ddb_unknown, evt_aws_ddb_client_error,
     * evt_aws_ddb_server_error and evt_aws_not_inited keep it, so a filter on evt_ misses the
     * others.
     */
    public final static String evt_aws_client_init_error = "aws_client_init_error";
    public final static String evt_aws_client_init_ok = "aws_client_init_ok";

    public final static String evt_aws_ddb_timeout = "aws_ddb_timeout";
    public final static String evt_aws_ddb_404 = "aws_ddb_404";
    public final static String evt_aws_ddb_unknown = "evt_aws_ddb_unknown";
    public final static String evt_aws_ddb_init_error = "aws_ddb_init_error";
    public final static String evt_aws_ddb_client_error = "evt_aws_ddb_client_error";
    public final static String evt_aws_ddb_server_error = "evt_aws_ddb_server_error";

    /**
     * The S3 pair follows the ddb pattern of timeout and 404 values without the evt_ prefix.
     */
    public final static String evt_aws_s3_timeout = "aws_s3_timeout";
    public final static String evt_aws_s3_404 = "aws_s3_404";

    public final static String evt_aws_not_inited = "evt_aws_not_inited";
    public final static String evt_aws_not_inited_params_donwload_s3 = "aws_not_inited_params_donwload_s3";


    /**
     * Sends evt_dlink_open with uid, ch, dltype, bid and way as parameters, each stored by its
     * runtime type in logEvent. jsdlpd must be non-null, and a null field value reaches the
     * toString fallback in logEvent and throws.
     */
    public static void logDLink(JSDLPD jsdlpd) {
        Map<String, Object> data = new HashMap<>();
        data.put("uid", jsdlpd.uid);
        data.put("ch", jsdlpd.ch);
        data.put("dltype", jsdlpd.dltype);
        data.put("bid", jsdlpd.bid);
        data.put("way", jsdlpd.way);
        logEvent(evt_dlink_open, data);
    }

    /**
     * Sends the event with no parameters: the null map leaves the bundle null.
     */
    public static void logEvent(String key) {
        logEvent(key, null);
    }

    /**
     * A null or empty data map sends the event with a null bundle. A non-null map must not hold
     * null values, because those fall through to obj.toString() and throw NullPointerException.
     */
    public static void logEvent(String key, Map<String, Object> data) {
        StringBuilder sb = new StringBuilder();
        Bundle bundle = null;
        if (data != null && !data.isEmpty()) {
            bundle = new Bundle();
            Set<String> sets = data.keySet();
            for (String name : sets) {
                Object obj = data.get(name);
                // The typed branches keep numbers numeric in the Bundle. An Integer 3 goes in
                // through putInt, while a Boolean true or a Short 3 has no branch and arrives as
                // the string "true" or "3".
                if (obj instanceof String) {
                    bundle.putString(name, obj.toString());
                } else if (obj instanceof Integer) {
                    bundle.putInt(name, (Integer) obj);
                } else if (obj instanceof Long) {
                    bundle.putLong(name, (Long) obj);
                } else if (obj instanceof Float) {
                    bundle.putFloat(name, (Float) obj);
                } else if (obj instanceof Double) {
                    bundle.putDouble(name, (Double) obj);
                } else {
                    bundle.putString(name, obj.toString());
                }
                sb.append(name).append("=").append(obj);
            }
        }
        // key is passed on unchanged, so it must already meet Firebase's event-name rules: at most
        // 40 letters, digits or underscores, starting with a letter.
        FirebaseAnalytics.getInstance(App.INSTANCE).logEvent(key, bundle);
    }
}
