/*
 * Wraps Glide so that callers pass a context, an image source (URL string, Uri, resource ID or GIF
 * resource) and a fallback image, and the result is drawn into an ImageView. Several URL overloads
 * first check for an empty URL. Each request then sets the fallback as placeholder and error
 * image, asks for software bitmaps and picks a disk cache strategy before into() starts it. Most
 * methods catch exceptions and print or drop them. preloadImage differs: it blocks and returns a
 * cached file path instead of drawing.
 */
package com.app.core.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.wellevel.glide.GlideApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class GlideUtil {

    /**
     * Same as the five-argument load with isresource false, so the disk cache strategy is
     * AUTOMATIC.
     */
    public static void load(Context context, String url, int cacheimgId, ImageView img) {
        load(context, url, cacheimgId, img, false);
    }

    /**
     * 加载GIF资源图片
     *
     * @param gif GIF资源ID
     */
    public static void loadGIF(Context context, int gif, ImageView img) {
        // A resource ID of 0 means no image, so nothing is requested and the view keeps what it
        // shows.
        if (gif == 0) return;
        try {
            Glide.with(context).asGif().load(gif).into(img);
        } catch (Exception e) {

        }
    }

    public static void loadWithCache(Context context
            , String url
            , @DrawableRes int cacheimgId
            , ImageView img) {
        // onlyRetrieveFromCache means nothing is fetched from the network, so for a URL that was
        // never cached the placeholder stays. dontTransform stops Glide applying the view's
        // scale-type transformation.
        GlideApp.with(context).load(url).dontTransform().apply(new RequestOptions()
                .placeholder(cacheimgId).onlyRetrieveFromCache(true))
                .into(img);
    }

    /**
     * 加载圆形圆图
     *
     * @param context   context
     * @param url       url
     * @param cacheimgId 默认图标
     * @param img       显示控件
     */
    public static void loadWithCircle(Context context, String url, int cacheimgId, ImageView img) {
        // An empty or null URL shows the fallback resource at once instead of starting a request.
        if (TextUtils.isEmpty(url)) {
            img.setImageResource(cacheimgId);
            return;
        }
        try {
            // CircleCrop crops the loaded image to a circle. disallowHardwareConfig keeps decoded
            // bitmaps out of hardware memory.
            Glide.with(context).load(url)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions.placeholderOf(cacheimgId)
                            .transform(new CircleCrop()))
                    .error(cacheimgId)
                    .disallowHardwareConfig()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步预加载图片(网络或者本地),返回缓存文件路径,失败返回空串
     */
    public static String preloadImage(Context context, String url) {
        try {
            // get() blocks the calling thread until the file is on disk, so call this off the main
            // thread. SIZE_ORIGINAL fetches at full size.
            File file = Glide.with(context).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
            if (file != null && file.exists())
                return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any exception or when the file is null or missing, so callers test for an
        // empty string, not null.
        return "";
    }

    public static void load(Context context, String url, int cacheimgId, ImageView img
            , boolean isresource) {
        if (TextUtils.isEmpty(url)) {
            img.setImageResource(cacheimgId);
            return;
        }
        try {
            // isresource true caches only the decoded resource (RESOURCE); false lets Glide choose
            // (AUTOMATIC).
            Glide.with(context).load(url)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions.placeholderOf(cacheimgId)
                            .error(cacheimgId)
                            .placeholder(cacheimgId)
                            .disallowHardwareConfig()
                            .diskCacheStrategy(isresource ? DiskCacheStrategy.RESOURCE : DiskCacheStrategy.AUTOMATIC))
                    .into(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void load(Context context, String url, Drawable cacheimg, ImageView img) {
        // Unlike the resource-ID overloads, an empty URL returns without touching the view, so its
        // current image stays.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Glide.with(context).load(url)
                    .apply(RequestOptions.placeholderOf(cacheimg)
                            .error(cacheimg)
                            .disallowHardwareConfig()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void load(Context context, String url, int cacheimgId, ImageView img
            , BitmapTransformation transformation) {
        // As in the Drawable overload, an empty URL leaves the view unchanged; the given
        // transformation is applied to the decoded bitmap.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Glide.with(context).load(url)
                    .apply(RequestOptions.placeholderOf(cacheimgId)
                            .error(cacheimgId)
                            .disallowHardwareConfig()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .transform(transformation))
                    .into(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void load(@DrawableRes int cacheimgId, ImageView img) {
        // 0 is treated as no resource. setImageResource runs on the caller's thread, which must be
        // the view's UI thread.
        if (cacheimgId == 0) {
            return;
        }
        try {
            img.setImageResource(cacheimgId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void load(Context context, Uri uri, int cacheimgId, ImageView img) {
        // There is no empty check here, so the Uri goes straight to Glide.
        try {
            Glide.with(context)
                    .load(uri)
                    .apply(RequestOptions.placeholderOf(cacheimgId)
                            .error(cacheimgId)
                            .disallowHardwareConfig()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
