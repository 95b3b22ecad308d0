/*
 * Static helpers that apply the app's language setting to text and load images through GlideUtil.
 * String text is converted with ContentUtils.s2t or t2s according to AppSettings. The URL-based
 * image setters pass the URL through UriHelper.formatImageUrl and then formatUrl before loading,
 * with a fallback drawable.
 */
package com.wellevel.widget;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.core.image.GlideUtil;
import com.app.core.js.UriHelper;
import com.app.core.utils.ContentUtils;
import com.biko.reader.R;
import com.wellevel.util.AppSettings;

public class XMViewUtil {

    public static String ReadLocaleString(String str) {
        // Chooses by readLanMode(), whereas localeString and setText(String) choose by
        // isTransLanMode().
        return AppSettings.getInstance().readLanMode() ? ContentUtils.s2t(str) : ContentUtils.t2s(str);

    }

    public static String localeString(String str) {
        return AppSettings.getInstance().isTransLanMode() ? ContentUtils.s2t(str) : ContentUtils.t2s(str);

    }

    public static void preloadImage(Context context, String url) {
        GlideUtil.preloadImage(context,url);
    }

    /**
     * 加载默认图片
     * @param defaultImg 默认图标显示
     */
    public static void setCoverData(ImageView view,int defaultImg) {
        view.setImageResource(defaultImg);
    }

    /**
     * 加载图片，带圆角化
     * @param defaultImg 默认图标显示
     */
    public static void setCoverDataWithCircleTransformation(ImageView view, String url, int defaultImg) {
        String result = UriHelper.formatImageUrl(url);
        result = UriHelper.formatUrl(result);
        GlideUtil.loadWithCircle(view.getContext(),result,defaultImg,view);
    }

    /**
     * 加载图片，并且可预载
     * @param defaultImg 默认图标显示
     */
    public static void setImageDataWithPreloadable(ImageView view, String url, int defaultImg) {
        String result = UriHelper.formatImageUrl(url);
        result = UriHelper.formatUrl(result);
        // Differs from setCoverData only in the extra true argument passed to GlideUtil.load.
        GlideUtil.load(view.getContext(),result,defaultImg,view,true);
    }

    public static void setText(TextView tv, Spanned text) {
        // Null or empty text is ignored and the view keeps its current text; Spanned text is set
        // without language conversion.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        tv.setText(text);
    }

    /**
     * 加载图片
     */
    public static void setCoverData(ImageView view, String url, int defaultImg) {
        String result = UriHelper.formatImageUrl(url);
        result = UriHelper.formatUrl(result);
        GlideUtil.load(view.getContext(),result,defaultImg,view);
    }

    public static void setText(TextView tv, String text) {
        // Returns early on a null view or empty text; otherwise the text is converted the same way
        // localeString does.
        if (TextUtils.isEmpty(text) || tv == null) {
            return;
        }

        tv.setText(AppSettings.getInstance().isTransLanMode() ? ContentUtils.s2t(text) : ContentUtils.t2s(text));
    }

    public static void setCoverData(Context context, ImageView view, String url, int defaultImg) {
        String result = UriHelper.formatImageUrl(url);
        result = UriHelper.formatUrl(result);
        GlideUtil.load(context,result,defaultImg,view);
    }

    public static void setCoverData(Context context, ImageView view, String url) {
        String result = UriHelper.formatImageUrl(url);
        result = UriHelper.formatUrl(result);
        // Same as the four-argument overload, with ic_default_cover as the fallback.
        GlideUtil.load(context,result,R.drawable.ic_default_cover,view);
    }

}
