/*
 * Holds route path constants and the two base addresses they are joined with.
 */
package com.app.core.js;

import com.biko.reader.R;
import com.wellevel.ui.App;

public class UriConfig {
    public final static String bkShelf = "/bkShelf";//书库书架
    public final static String store = "/store";//书城
    public final static String cate = "/cate";//分类列表
    public final static String rank = "/rank";//排行
    /**
     * Unlike the other paths this one ends in "?", so a query can follow it directly.
     */
    public final static String finished = "/finished?";//完结
    public final static String search = "/search";//搜索
    public final static String searchList = "/searchlist";
    public final static String inweb = "/inweb";
    public final static String readnovel = "/readnovel";
    public final static String pay = "/pay";//支付
    public final static String gdlink = "/gdlink";
    public final static String shelf = "/shelf";//书架
    public final static String downloadShelf = "/downloadShelf";//下载任务
    public final static String detail = "/detail";
    public final static String mine = "/mine";//我的
    public final static String downFav = "/downFav";
    public final static String feedback = "/feedback";//意见反馈
    public final static String feedbackReply = "/feedbackReply";//意见反馈回复
    public final static String about = "/about";//关于
    public final static String xtrans = "/xtrans";
    public final static String booklist = "/booklist";
    public final static String commonuri = "/uri";
    public final static String adConfig = "/adConfig";
    public final static String setUserProperty = "/userProperty";
    public final static String openXPage = "/openXPage";
    public final static String parser = "/dataParser";

    public final static int apiVer = 1;

    /**
     * Built once, when the class first loads, from the app_scheme string resource. App.INSTANCE
     * must therefore be set before any field here is read. The scheme becomes the first label of
     * the host.
     */
    public final static String http = "http://" + App.INSTANCE.getString(R.string.app_scheme) + ".reader-app.example";
    public final static String https = "https://" + App.INSTANCE.getString(R.string.app_scheme) + ".reader-app.example";
}
