/*
 * Holds the integer codes that tag messages passed between parts of the app, plus an MD5 hex
 * helper. Most groups sit in their own block of 0x100: a code written as MSG_BASE * k + n lands at
 * k * 0x100 + n. The loose codes written as MSG_BASE + n share the 0x100 block. A receiver tells
 * messages apart only by these numeric values.
 */
package com.app.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class MessageManager {

    /**
     * Every group offset below is built from this value, so changing it moves all codes at once.
     */
    private static final int MSG_BASE = 0x100;

    /** 登录相关的定义 */
    private static final int MSG_USER_STATUS_BASE = MSG_BASE + 0x300;
    /**
     * The user group's base is 0x100 + 0x300 = 0x400, the same block as MSG_BASE * 4, so these
     * codes run from 0x401 to 0x404.
     */
    public static final int MSG_UI_USER_INFO_SYNC = MSG_USER_STATUS_BASE + 1;
    public static final int MSG_UI_LOGIN_SUCCESS = MSG_USER_STATUS_BASE + 2;
    public static final int MSG_UI_LOGIN_OUT = MSG_USER_STATUS_BASE + 3;
    public static final int MSG_UI_SIGNUP_SUCCESS = MSG_USER_STATUS_BASE + 4;

    /**网络状态相关*/
    private static final int MSG_NET_STATE_BASE = MSG_BASE * 0x2;
    /**
     * Network codes sit at 0x200 + n; for example, no network is 0x203.
     */
    public static final int MSG_NET_STATE_CHANGE_TO_4G_WIFI = MSG_NET_STATE_BASE + 1;
    public static final int MSG_NET_STATE_CHANGE_TO_GPRS = MSG_NET_STATE_BASE + 2;
    public static final int MSG_NET_STATE_CHANGE_NO_NET = MSG_NET_STATE_BASE + 3;
    //更明确的状态
    private static final int MSG_NET_STATE = MSG_BASE * 0x6;
    /**
     * The finer connection states use the 0x600 block, at 0x601 and 0x602.
     */
    public static final int MSG_NET_STATE_CONNECTED = MSG_NET_STATE + 0x1;
    public static final int MSG_NET_STATE_DISCONNECTED = MSG_NET_STATE + 0x2;

    /**支付相关定义*/
    private static final int MSG_PAY_BASE = MSG_BASE * 0x3;
    public static final int MSG_PAY_SUCCESS = MSG_PAY_BASE + 1;
    public static final int MSG_PAY_REQURE_SKU_DETAIL_SUCCESS = MSG_PAY_BASE + 2;
    public static final int MSG_PAY_REFRESH_ORDER_SUCCESS = MSG_PAY_BASE + 2;
    public static final int MSG_PAY_REQURE_SKU_DETAIL_FAILED = MSG_PAY_BASE + 3;

    /**远程数据更新attibute定义*/
    public static final int MSG_REMOTE_DATA_BASE = MSG_BASE * 0x5;
    /**
     * Remote data codes sit at 0x500 + n. Like the push base, this base is public.
     */
    public static final int MSG_REMOTE_DATA_SHOW_COVER_CHANGED = MSG_REMOTE_DATA_BASE + 1;
    public static final int MSG_REMOTE_DATA_SHOW_AD_CHANGED = MSG_REMOTE_DATA_BASE + 2;
    public static final int MSG_REMOTE_DATA_CONFIG_CHANGED = MSG_REMOTE_DATA_BASE + 3;

    /**
     * Codes of the form MSG_BASE + n fill 0x101 to 0x122; a new code must not reuse one already in
     * that range.
     */
    public static final int BUS_NOTIFY_DATE_CHANGED = MSG_BASE + 0x17;
    /**
     * Worked values: 0x100 + 0x17 = 0x117, so these three take 0x117 to 0x119.
     */
    public static final int BUS_NOTIFY_READ_TIME_CHANGED = MSG_BASE + 0x18;
    public static final int BUS_DOWNLOAD_SERVICE_INITED  = MSG_BASE + 0x19;


    /** 书籍取消离线下载 */
    public static final int MSG_BOOK_OFFLINE = MSG_BASE + 0x16;
    /** 云同步完成 */
    public static final int MSG_FT_X_UI_SHELF_SYNC_SUCCESS = MSG_BASE + 0x15;
    /** 新增加图书记录到书架 */
    public static final int MSG_NEW_BOOK_RECORD = MSG_BASE + 0x14;
    /** 新增加听书记录 */
    public static final int MSG_NEW_TALE_RECORD = MSG_BASE + 0x13;
    /** 新增加听书收藏记录 */
    public static final int MSG_NEW_TALE_FAV_RECORD = MSG_BASE + 0x12;

    /** 书籍阅读更新中 */
    public static final int MSG_UI_BOOK_UPDATE_STATE_UPDATE = MSG_BASE + 0x11;

    /** UI -> 展示阅读激励*/
    public static final int MSG_SHOW_READ_REWARD = MSG_BASE + 0xf;

    /** UI -> 刷新阅读中UI */
    public static final int MSG_FT_UI_REFRSH =  MSG_BASE + 0xe;
    /** FT -> 展示模式变化 */
    public static final int MSG_FT_SHOW_MODE_CHANGED = MSG_BASE + 0x10;

    /** 书架 -> 定位并打开书籍 */
    public static final int MSG_RV3_UI_SHELF_BOOK_START_READDING = MSG_BASE + 0xd;

    /** 下载完成（失败） */
    public static final int MSG_FINISHED_DOWNLOAD_TASK = MSG_BASE + 0xb;
    /**
     * 0x10c, directly after the completion code 0x10b.
     */
    public static final int MSG_FINISHED_DOWNLOAD_TASK_FAILED = MSG_BASE + 0xc;

    /** 新下载任务 */
    public static final int MSG_NEW_DOWNLOAD_TASK = MSG_BASE + 0x9;
    /** 更新下载任务状态 */
    public static final int MSG_UPDATE_DOWNLOAD_STATE = MSG_BASE + 0xa;

    /** 云同步完成 */
    public static final int MSG_FT_UI_SHELF_SYNC_SUCCESS =  MSG_BASE * 0x1 + 0x1;
    /**
     * MSG_BASE * 0x1 + n equals MSG_BASE + n, so these codes, 0x101 to 0x108, share the loose
     * 0x100 block with the codes above.
     */
    public static final int MSG_FT_UI_SHELF_SYNC_FAILED =  MSG_BASE * 0x1 + 0x2;
    public static final int MSG_FT_UI_SHELF_SYNC_MANUAL_SUCCESS =  MSG_BASE * 0x1 + 0x3;
    public static final int MSG_FT_UI_SHELF_ADD_SHELF =  MSG_BASE * 0x1 + 0x4;
    public static final int MSG_UI_SHELF_DOWNLOAD_CLOUD_OK =  MSG_BASE * 0x1 + 0x5;
    public static final int MSG_UI_SHELF_DOWNLOAD_CLOUD_FAILED =  MSG_BASE * 0x1 + 0x6;

    /** 结束刷新 */
    public static final int MSG_FINISH_REFRESH = MSG_BASE * 0x1 + 0x7;
    /** 更新卷轴章节数据 */
    public static final int MSG_UPDATE_VOLUME_CHAPTER_DATA = MSG_BASE * 0x1 + 0x8;
    /** 更新阅读章节 */
    public static final int MSG_READ_CHANGING_CHAPTER = MSG_BASE * 0x1 + 0x22;

    /** Push */
    public static final int MSG_PUSH_BASE = MSG_BASE * 0x9;
    /**
     * Push codes are 0x901 and 0x902; the ad and reload codes below continue the same 0x900 block
     * at 0x903, 0x906, 0x907 and 0x908.
     */
    public static final int MSG_PUSH_DATA = MSG_PUSH_BASE + 1;
    public static final int MSG_PUSH_NOTICATION = MSG_PUSH_BASE + 2;
    /** 更新广告 */
    public static final int MSG_PUSH_AD_UPDATED =  MSG_BASE * 0x9 + 0x3;
    /** 隐藏广告 */
    public static final int MSG_HIDE_AD =  MSG_BASE * 0x9 + 0x6;
    /** 显示广告 */
    public static final int MSG_SHOW_AD =  MSG_BASE * 0x9 + 0x7;
    /** 重新加载主页数据 */
    public static final int HOME_DATA_RELOAD =  MSG_BASE * 0x9 + 0x8;

    /** Main */
    /** 主页到我的 */
    public static final int MSG_MAIN_TO_TAB_MINE = MSG_BASE * 0x7 + 0x1;
    /**
     * Counts on from the tab code: 0x701 + 1 = 0x702.
     */
    public static final int MSG_MAIN_SHOW_REWARD = MSG_MAIN_TO_TAB_MINE + 1;

    //AWS相关
    public static final int MSG_AWS_INIT_CLIENT_INITED = (MSG_BASE * 0x8) + 0; //开始初始化AWS
    /**
     * The AWS block starts at offset 0, so the code above is 0x800 itself and this one is 0x801.
     */
    public static final int MSG_AWS_INIT_CLIENT_INITED_ERROR = (MSG_BASE * 0x8) + 1; //证书失败
    public static final int MSG_AWS_INIT_INITED = (MSG_BASE * 0x8) + 2; //注册成功
    public static final int MSG_AWS_INIT_OK = (MSG_BASE * 0x8) + 3; //证书配置OK
    public static final int MSG_AWS_INIT_FAILED = (MSG_BASE * 0x8) + 4; //注册失败

    /** 应用更新信息 */
    public static final int MSG_APP_INFO_UPDATED = MSG_BASE + 0x1a;
    /** 应用置顶通知 */
    public static final int MSG_APP_TOP_NOTICE = MSG_BASE + 0x1b;
    /** 应用收藏刷新 */
    public static final int MSG_APP_FAVLIST_CHANGED = MSG_BASE + 0x1c;
    /** 应用评论更新 */
    public static final int MSG_APP_COMMENTLIST_CHANGED = MSG_BASE + 0x1d;
    /**
     * 0x11e and 0x11f, continuing the loose 0x100 block after 0x11d.
     */
    public static final int MSG_DLINK_EVT = MSG_BASE + 0x1e;
    public static final int MSG_NEWUSER_FOLI = MSG_BASE + 0x1f;

    /** 收藏图书封面发生变化 */
    public static final int MSG_FAV_BOOK_COVER_CHANGED = MSG_BASE + 0x20;

    /** 更新我的页面红点 */
    public static final int MSG_TAB_MINE_RED_DOT = MSG_BASE + 0x21;

    /**
     * Hex-encodes the MD5 digest of a string's UTF-8 bytes.
     */
    public static final class MD5Util {

        public static String md5(String string)
        {
            // Stays the returned value if hashing throws, including when the input is null.
            String hash = "";
            try {
                // getInstance sits inside the try because it declares NoSuchAlgorithmException.
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(string.getBytes(StandardCharsets.UTF_8));
                byte[] bytes = md5.digest();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < bytes.length; i++) {
                    String s = Integer.toHexString(0xFF & bytes[i]);
                    // Integer.toHexString drops the leading zero of bytes below 0x10, so a single
                    // digit gets a "0" prefix (0 + s concatenates as a string). For example, byte
                    // 0x0a gives "a", which is written as "0a". The 16 digest bytes therefore
                    // always yield 32 lowercase hex characters.
                    sb.append(s.length() == 1 ? 0 + s : s);
                }
                hash = sb.toString();
            } catch (Exception e) {e.printStackTrace();}
            return hash;
        }
    }
}
