/*
 * Shows messages through one reused Toast with a custom centred text layout. The showToast
 * overloads store the message and duration in shared static fields and then run one shared
 * Runnable on the main thread, which builds the Toast on first use and updates its text. Because
 * those fields are static, a second call made before a posted Runnable runs replaces the first
 * message, so only the latest is shown.
 */
package com.wellevel.util;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.biko.reader.R;
import com.wellevel.ui.App;
import com.wellevel.widget.XMViewUtil;

class CommonToast {
    private static TextView mToastTxtView;

    private static Toast sToast;

    private static Handler sHandler = new Handler(Looper.getMainLooper());

    private static CharSequence sMsg;
    private static boolean showLong;


    public static void cancel() {
        if (sToast != null) sToast.cancel();
    }

    /**
     * Creating the Toast once and reusing it makes a new message replace the one on screen instead
     * of queueing behind it.
     */
    private static Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if (sToast == null) {
                sToast = new Toast(App.INSTANCE);
                mToastTxtView = (TextView) LayoutInflater.from((Context) App.INSTANCE).inflate(R.layout.common_toast_layout, null);
                mToastTxtView.setMaxWidth(Math.round((float)App.INSTANCE.getScreenWidth() * 0.8f));
                sToast.setView((View) mToastTxtView);
                // 17 is Gravity.CENTER.
                sToast.setGravity(17, 0, 0);
            }
            mToastTxtView.setTextColor(Color.parseColor((String)"#EEEEEE"));
            if (sMsg instanceof String) XMViewUtil.setText((TextView) mToastTxtView, (String) ((String) sMsg));
            else mToastTxtView.setText(sMsg);

            //设置提示框显示时长
            sToast.setDuration(showLong ? 1 : 0);
            // Duration 1 and 0 are Toast.LENGTH_LONG and LENGTH_SHORT. An exception from show is
            // printed and not rethrown, so a failed toast does not reach the caller.
            try {
                sToast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    public static void showToast(Context context, CharSequence msg) {
        showToast(context, msg, false);
    }

    public static void showToastForLongTime(Context context, CharSequence msg) {
        showToast(context, msg, true);
    }

    public static void showToast(int resId) {
        Application application = App.INSTANCE;
        CommonToast.showToast(application, application.getResources().getString(resId));
    }

    public static void showToast(String msg) {
        CommonToast.showToast(App.INSTANCE, msg);
    }

    /**
     * Runs at once when already on the main thread and otherwise posts there, because the Toast
     * and its view must be used on the main looper.
     */
    public static void showToast(CharSequence msg, boolean showLong) {
        CommonToast.sMsg = msg;
        CommonToast.showLong = showLong;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sHandler.post(showRunnable);
        } else {
            showRunnable.run();
        }
    }

    /**
     * Posts even when called from the main thread, so the toast appears only after the current
     * message finishes.
     */
    public static void showToast(Context context, CharSequence msg, boolean showLong) {
        CommonToast.sMsg = msg;
        CommonToast.showLong = showLong;
        sHandler.post(showRunnable);
    }

}
