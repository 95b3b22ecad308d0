/*
 * Static wrappers that pass each showToast overload straight to the matching CommonToast method.
 */
package com.wellevel.util;

import android.content.Context;

public class ToastUtil extends CommonToast{

    public static void showToast(Context context,CharSequence text){
        CommonToast.showToast(context,text);
    }
    public static void showToast(int textId){
        CommonToast.showToast(textId);
    }
    public static void showToast(String text){
        CommonToast.showToast(text);
    }
}
