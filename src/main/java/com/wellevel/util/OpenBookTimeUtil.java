/*
 * Measures the time between a caller-given start and end timestamp and, when display is enabled,
 * shows it in a long toast. startOpen must run before endOpen, because the start time is shared
 * static state.
 */
package com.wellevel.util;

import android.os.Handler;
import android.os.Looper;

import com.wellevel.ui.App;

/**
 * <p>启动时间辅助计算工具</p>
 */
public class OpenBookTimeUtil {

    private static long startTime;
    private static boolean sIsShow = false;
    private static Handler sHandler;

    public static void startOpen(long startMillis){
        startTime = startMillis;
    }

    public static void endOpen(long end){
        toast(end - startTime);
    }

    private static void toast(final long time){
        if(sIsShow){
            if(sHandler == null){
                // Created lazily on the main looper, so the toast runs on the UI thread even when
                // endOpen is called from a background thread.
                sHandler = new Handler(Looper.getMainLooper());
            }
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    CommonToast.showToastForLongTime(App.INSTANCE,"共使用 " + time + " 毫秒");
                }
            });

        }
    }
}
