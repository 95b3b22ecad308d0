/*
 * For each broadcast with a non-null intent, this receiver keys the current week by its Monday,
 * formatted as yyyyMMdd. When that key differs from the stored stamp, it resets the saved reading
 * minutes to zero, stores the new stamp and posts message 280 on the default EventBus.
 */
package com.wellevel.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.app.core.utils.DateHelper;
import com.wellevel.util.AppSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class DateBroadcastReceiver extends BroadcastReceiver {
    public DateBroadcastReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            Date date = DateHelper.getThisWeekMonday(new Date());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String readTimeStamp = sdf.format(date);
            // Equal stamps mean this week is already recorded, so repeated broadcasts within one
            // week change nothing.
            if (!readTimeStamp.equals(AppSettings.getInstance().readTimeStamp())) {
                AppSettings.getInstance().saveReadTimeMin(0);
                AppSettings.getInstance().saveReadTimeStamp(readTimeStamp);
                EventBus.getDefault().post(Message.obtain(null, 280));
            }
        }
    }

}
