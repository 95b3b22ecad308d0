/*
 * Finds the Monday that starts the week of a given date, with Sunday counted as the week's last
 * day, and the Monday one week earlier; the time of day is kept.
 */
package com.app.core.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateHelper {

    public static Date geLastWeekMonday(Date date) {
        Calendar cal = Calendar.getInstance();
        Date thisMonday = getThisWeekMonday(date);
        cal.setTime(thisMonday);
        cal.add(Calendar.DATE, -7);
        return cal.getTime();
    }

    public static Date getThisWeekMonday(Date date) {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTime(date);
        // Moving Sunday back to Saturday keeps it in the preceding Monday-first week.
        if (Calendar.SUNDAY == cal.get(Calendar.DAY_OF_WEEK)) {
            cal.add(Calendar.DATE, -1);
        }
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // The offset is MONDAY (2) minus the weekday, e.g. Wednesday (4) gives −2 days, and a
        // Sunday turned Saturday (7) gives −5.
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);
        return cal.getTime();
    }

}
