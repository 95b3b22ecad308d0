/*
 * Static helpers for the reader screen. They decode bitmaps from assets or files at a reduced
 * size, rescale bitmaps, and convert dip to pixels. They also set window brightness, fullscreen
 * and orientation, read screen size and system brightness, and format or compare time strings.
 * Both bitmap loaders open their source twice: a bounds-only decode reads the image size, a sample
 * size is derived from it, and a fresh stream is then decoded with that sample size. Many helpers
 * catch exceptions, print the trace, and return null, false or an untouched value.
 */
package com.wellevel.reader.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.wellevel.ui.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Tools {

    public static  Bitmap createBitmapFormAssets(Context context,
                                                         String assetsName) {
        InputStream in = null;
        Bitmap btp = null;
        try {
            // An empty asset name leaves the stream null, so the method returns null before
            // decoding anything.
            if (!TextUtils.isEmpty(assetsName)) {
                in = context.getAssets().open(assetsName);
            }
            if (in == null) {
                return null;
            }
            BitmapFactory.Options stmp = new BitmapFactory.Options();
            // Decodes only the dimensions, into outWidth and outHeight, without allocating pixels;
            // this consumes the stream, so it is reopened before the real decode.
            stmp.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, stmp);
            int screamWidth = 0;
            if (stmp.outWidth > App.INSTANCE.getScreenWidth()) {
                screamWidth = App.INSTANCE.getScreenWidth();
            } else {
                screamWidth = App.INSTANCE.getScreenWidth();
            }
            int MIN_WIDTH = 400;
            // The target width is the screen width capped at 400, so a 1080-pixel-wide screen
            // gives a target of 400.
            if (screamWidth > MIN_WIDTH) {
                // 如果获取的屏幕宽度大于定义的最小像素，则取最小像素进行缩放。
                screamWidth = MIN_WIDTH;
            }
            int srcwidth = stmp.outWidth;
            int srcheght = stmp.outHeight;
            int inSampleSize = 1;
            // Halves both sides while each half still reaches the target. For a 1600x1200 image
            // and a target of 400, one halving gives 800x600, then 400x300 stops the loop, leaving
            // inSampleSize 2. The count rises by one per halving, and BitmapFactory rounds sample
            // sizes down to a power of two.
            for (; srcwidth / 2 >= screamWidth && srcheght / 2 >= screamWidth; inSampleSize++) {
                srcwidth /= 2;
                srcheght /= 2;
            }
            closeStream(in);
            if (!TextUtils.isEmpty(assetsName)) {
                in = context.getAssets().open(assetsName);
            }
            BitmapFactory.Options mTmp = new BitmapFactory.Options();
            mTmp.inSampleSize = inSampleSize;
            btp = BitmapFactory.decodeStream(in, null, mTmp);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStream(in);
        }
        return btp;
    }

    private static void closeStream(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Bitmap createBitmapFormSdcardOrData(Context context, String pathName) {
        Bitmap btp = null;
        FileInputStream in = null;
        try {
            File file = new File(pathName);
            // A missing file returns null before any stream is opened.
            if (!file.exists()) {
                return null;
            }
            BitmapFactory.Options stmp = new BitmapFactory.Options();
            stmp.inJustDecodeBounds = true;
            in = new FileInputStream(pathName);
            BitmapFactory.decodeStream(in, null, stmp);
            // Uses a fixed target of 70 instead of the screen width. A 300x200 image halves once
            // to 150x100 and then stops because 50 is below 70, giving inSampleSize 2.
            int screamWidth = 70;
            int srcwidth = stmp.outWidth;
            int srcheght = stmp.outHeight;
            int inSampleSize = 1;
            for (; srcwidth / 2 >= screamWidth && srcheght / 2 >= screamWidth; inSampleSize++) {
                srcwidth /= 2;
                srcheght /= 2;
            }
            BitmapFactory.Options mTmp = new BitmapFactory.Options();
            mTmp.inSampleSize = inSampleSize;
            closeStream(in);
            in = new FileInputStream(pathName);
            btp = BitmapFactory.decodeStream(in, null, mTmp);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStream(in);
        }
        return btp;
    }

    public static Bitmap lessenBitmap(Bitmap bitmap, int nTargetWidth,
                                      int nTargetHeight) {
        if (bitmap == null) {
            return null;
        }
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // The width and height factors are independent, so the result is exactly the target
            // size and the aspect ratio can change. For example, 200x100 scaled to 100x100 uses
            // 0.5 and 1.0. Returns null if scaling throws.
            float scaleWidth = (float) nTargetWidth / (float) width;
            float scaleHeight = (float) nTargetHeight / (float) height;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                    true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * dip转换为pixel(px)
     *
     * @param context 上下文
     * @param dip     dip值
     */
    public static int getPixel(Context context, int dip) {
        float ratio = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds non-negative results to the nearest pixel. With
        // density 2.75 and 10 dip, 27.5 + 0.5 becomes 28.
        return (int) (dip * ratio + 0.5);
    }

    /**
     * 设置屏幕亮度
     *
     * @param brightness 屏幕亮度
     */
    public static void setBrightness(Activity act, int brightness) {
        try {
            WindowManager.LayoutParams lp = act.getWindow().getAttributes();
            // Treats the argument as a percentage of the window's 0 to 1 brightness range, so 50
            // becomes 0.5.
            lp.screenBrightness = (float) (brightness * 0.01);
            act.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置亮度为系统默认亮度
     */
    public static void setBrightnessAuto(Activity act) {
        try {
            WindowManager.LayoutParams lp = act.getWindow().getAttributes();
            lp.screenBrightness = -1;
            act.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全屏设置
     *
     * @param exitFullScreen 是否退出全屏显示
     */
    public static void setFullScreen(Activity act, boolean exitFullScreen) {
        try {
            // Each branch clears the opposite flag before adding its own, so FLAG_FULLSCREEN and
            // FLAG_FORCE_NOT_FULLSCREEN are not left set together.
            if (exitFullScreen) {
                act.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                act.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                act.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            act.getMenuInflater();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前屏幕的宽
     */
    public static int getScreenWidth(Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the application context's display metrics, in pixels.
        dm = ctx.getApplicationContext().getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        return w_screen;
    }

    /**
     * 获取当前屏幕的高
     */
    public static int getScreenHeight(Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = ctx.getApplicationContext().getResources().getDisplayMetrics();
        int h_screen = dm.heightPixels;
        return h_screen;
    }

    public static String getCurrentTime() {
        Date d = new Date();
        // A new formatter on each call uses the default locale and time zone and is never shared
        // between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(d);
    }

    public static String getCurrentDate() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d);
    }

    public static String getCurrentDateTime() {
        Date d = new Date();
        // Produces the same pattern that dateDiff parses, so its output can be passed straight to
        // dateDiff.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(d);
    }


    /**
     * 设置横竖屏显示
     *
     * @param value （0：设置根据传感器感应改变横竖屏 1：设置竖屏显示 2：设置横屏显示，其他值按竖屏显示）
     */
    public static void setScreenOrientation(Activity act, int value) {
        // Starts at portrait, so any value other than 0, 1 or 2 still requests portrait.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (value == 0) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        } else if (value == 1) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (value == 2) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        act.setRequestedOrientation(orientation);
    }

    /**
     * 获取系统亮度
     */
    public static int getSystemBrightness(final Context ctx) {
        int mBrightness = 5;
        try {
            ContentResolver cr = ctx.getContentResolver();
            // Brightness is read from the system setting, which ranges from 0 to 255. If reading
            // it throws, the initial 5 is returned.
            mBrightness = Settings.System.getInt(cr,
                    Settings.System.SCREEN_BRIGHTNESS);

            // Rescales to 0 to 100 with integer division, so 128 becomes 12800 / 255, which is 50.
            mBrightness = (100 * mBrightness) / 255;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBrightness;
    }

    /**
     * 判断两个时间之差是否不小于给定间隔（毫秒）
     */
    public static boolean dateDiff(String startTime, String endTime, long interval) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d1 = format.parse(startTime);
            Date d2 = format.parse(endTime);
            // Returns true when the end time is at least interval milliseconds after the start.
            // Times 90 seconds apart with an interval of 60000 give 90000 - 60000 >= 0, so true.
            // An end time before the start, or unparseable text, gives false.
            if (d2.getTime() - d1.getTime() - interval >= 0L) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
