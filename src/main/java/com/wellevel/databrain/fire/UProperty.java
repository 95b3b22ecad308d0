/*
 * Sends user-level properties to Firebase Analytics for App.INSTANCE: durations formatted by
 * BrainHelper.logDate, counts, a style code, up to four saved tag ids and a pay state. Every
 * setter ends in FirebaseAnalytics.setUserProperty, and each call replaces the earlier value of
 * that property. setUserVIPStatus also sets the analytics user id.
 */
package com.wellevel.databrain.fire;

import androidx.annotation.Nullable;

import com.aws.dao.AppUserDao;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.ui.App;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class UProperty {
    private static final String u_apptime = "u_apptime";
    private static final String u_readtime = "u_readtime";
    private static final String u_style = "u_style";
    private static final String pay_state = "pay_state";
    private static final String login_state = "login_state";
    private static final String deepbook_num = "deepbook_num";
    private static final String fav_num = "fav_num";

    //utag
    private static final String utag1 = "utag1";
    private static final String utag2 = "utag2";
    private static final String utag3 = "utag3";
    private static final String utag4 = "utag4";


    public static void setUserProperty(String key, String val) {
        FirebaseAnalytics.getInstance(App.INSTANCE).setUserProperty(key, val);
    }

    //用户设置的标签 ids
    public static void setUserTags(List<Integer> ids) {
        // An empty list sets nothing and leaves earlier utag values in place. Only the first four
        // ids are sent: ids [5, 9] set utag1=5 and utag2=9 and leave utag3 and utag4 unchanged.
        if (ids.size() <= 0) return;
        UProperty.setUserProperty(utag1, "" + String.valueOf(ids.get(0)));
        if (ids.size() > 1) {
            UProperty.setUserProperty(utag2, "" + (String.valueOf(ids.get(1))));
        }
        if (ids.size() > 2) {
            UProperty.setUserProperty(utag3, "" + (String.valueOf(ids.get(2))));
        }
        if (ids.size() > 3) {
            UProperty.setUserProperty(utag4, "" + (String.valueOf(ids.get(3))));
        }
    }

    /**
     * Sets the analytics user id first, then exactly one pay_state value. The checks run from
     * super VIP down, so a user who is both VIP and ad-free reports vip. A null dao changes
     * neither.
     */
    public static void setUserVIPStatus(@Nullable AppUserDao iuserDao) {
        if (iuserDao == null) return;
        FirebaseAnalytics.getInstance(App.INSTANCE).setUserId(AccountSyncService.getCurrentUserID());
        if (iuserDao.isSuperVIP()) {
            FirebaseAnalytics.getInstance(App.INSTANCE).setUserProperty(pay_state, "suppervip");
        } else {
            if (iuserDao.checkVIP()) {
                FirebaseAnalytics.getInstance(App.INSTANCE).setUserProperty(pay_state, "vip");
            } else if (iuserDao.isRemoveAd()) {
                FirebaseAnalytics.getInstance(App.INSTANCE).setUserProperty(pay_state, "removeAd");
            } else {
                FirebaseAnalytics.getInstance(App.INSTANCE).setUserProperty(pay_state, "nopay");
            }
        }
    }

    public static void setUser_DeepBookNum(int n) {
        setUserProperty(deepbook_num, "" + n);
    }

    public static void setUser_FavNum(int n) {
        setUserProperty(fav_num, "" + n);
    }

    public static void setUser_apptime(long mTimer) {
        // Stored as a label, not a number: 90000 becomes 1d and 7200 becomes 2h.
        setUserProperty(u_apptime, BrainHelper.logDate(mTimer));
    }

    public static void setUser_loginState(String uid) {
        // The uid itself becomes the property value, and Firebase accepts user property values of
        // at most 36 characters.
        setUserProperty(login_state, uid);
    }


    public static void setUser_readtime(long mTimer) {
        setUserProperty(u_readtime, BrainHelper.logDate(mTimer));
    }

    public static void setUser_userStyle(String iStyle) {
        setUserProperty(u_style, iStyle);
    }
}
