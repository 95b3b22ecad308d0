package com.wellevel.util.locale;

import android.os.Build;

import com.wellevel.ui.App;

import java.util.Locale;

public class LocaleUtil {
    public static boolean isTransationChineseLan(){
        // True for any tag that lacks "CN" after upper-casing; for example, "en-US" gives true and
        // "zh-CN" gives false.
        return !getLanguage().toUpperCase().contains("CN");
    }

    public static String getLanguage() {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = App.INSTANCE.getResources().getConfiguration().getLocales().get(0);//7.0有多语言设置获取顶部的语言
        } else {
            locale = App.INSTANCE.getResources().getConfiguration().locale;
        }
        // Joined as language-country; an empty country gives a tag such as "en-".
        return locale.getLanguage() + "-" + locale.getCountry();//zh-CN
    }
}
