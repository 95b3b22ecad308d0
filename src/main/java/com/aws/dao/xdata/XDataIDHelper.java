/*
 * Supplies fixed xid key strings, such as the one SearchConfigDao uses as its default hash key,
 * plus two builders that append a caller's value to a fixed prefix.
 */
package com.aws.dao.xdata;

public class XDataIDHelper {


    public static String BookSourceId(String id) {
        // For example, id "42" gives "bookSource##42"; a null id gives "bookSource##null".
        return "bookSource##" + id;
    }

    public static String XKeyId(int i) {
        // For example, i = 3 gives "xkey_3".
        return "xkey_" + i;
    }

    public static String ADConfigId() {
        return "appAdConfig4x1";
    }

    public static String AppInfoId() {
        return "appInfo4_x_googleplay";
    }


    public static String AppMetaDataId() {
        return "appMeta4";
    }

    public static String appTopNoticeId() {
        return "app_tpn4";
    }

    public static String cateConfigId() {
        return "cateConfig4x1";
    }

    public static String cateConfigIdV2() {
        return "cateConfig4x1v2";
    }

    public static String defaultOutRListId() {
        return "defaultOutRL4x1";
    }

    public static String homeDataIdBoy() {
        return "homedata1_v1";
    }

    public static String homeDataIdGirl() {
        return "homedata2_v1";
    }

    public static String rankConfigId() {
        return "rankConfig4x1";
    }

    public static String rankConfigIdV4() {
        return "rankConfig4x1v5";
    }

    public static String searchConfigId() {
        // Default hash key of every new SearchConfigDao.
        return "searchConfig4x1";
    }

}
