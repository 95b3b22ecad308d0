/*
 * Formats millisecond timestamps and Date values as strings and parses strings back, using the
 * pattern "yyyy-MM-dd HH:mm" whenever the caller passes a null pattern. The timestamp formatters
 * replace zero, negative or future inputs with the current time and, on any exception, return the
 * empty string instead of throwing.
 */
package com.app.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能描述:日期格式化
 */
public class DateFormatUtil {
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    /**
     * Shared by formatChineseShort, which ContentUtils uses for its time labels; months and days
     * print without zero padding.
     */
    public static final SimpleDateFormat CHINESE_SHORT = new SimpleDateFormat("yyyy年M月d日");

    public static String Date2String(Date paramDate, String paramString) {
        return new SimpleDateFormat(paramString == null ? "yyyy-MM-dd HH:mm" : paramString).format(paramDate);
    }

    /**
     * Input is in milliseconds; zero, negative values and anything later than now are replaced by
     * System.currentTimeMillis() before formatting.
     */
    public static String formatChineseShort(long paramLong) {
        String date = "";
        try {
            if ((paramLong <= 0L) || (paramLong > System.currentTimeMillis()))
                paramLong = System.currentTimeMillis();
            date = CHINESE_SHORT.format(new Date(paramLong));
            return date;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return date;
    }

    public static String formatDate(long paramLong) {
        return formatDate(paramLong, null);
    }

    public static String formatDateInMillSecond(long paramLong) {
        String date = "";
        try {
            if ((paramLong <= 0L) || (paramLong > System.currentTimeMillis()))
                paramLong = System.currentTimeMillis();
            new Date().setTime(paramLong);
            // SimpleDateFormat.format accepts a Number and treats it as epoch milliseconds, so the
            // boxed long is formatted directly.
            date = dateTimeFormat.format(Long.valueOf(paramLong));
            return date;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return date;
    }

    public static String getNowDateString() {
        return formatDate(System.currentTimeMillis(), null);
    }

    /**
     * paramString2 is the pattern, with null meaning the default; returns null rather than
     * throwing when the text does not match it.
     */
    public static Date parse(String paramString1, String paramString2) {
        SimpleDateFormat format = new SimpleDateFormat(paramString2 == null ? "yyyy-MM-dd HH:mm" : paramString2);
        try {
            return format.parse(paramString1);
        } catch (ParseException localParseException) {
            localParseException.printStackTrace();
            return null;
        }
    }

    public static String year() {
        return new SimpleDateFormat("yyyy").format(new Date());
    }

    /**
     * A new SimpleDateFormat is built for each call from the given pattern; an invalid pattern
     * throws IllegalArgumentException inside the try, so the result is "".
     */
    public static String formatDate(long paramLong, String paramString) {
        String date = "";
        try {
            if ((paramLong <= 0L) || (paramLong > System.currentTimeMillis()))
                paramLong = System.currentTimeMillis();
            new Date().setTime(paramLong);
            date = new SimpleDateFormat(paramString == null ? "yyyy-MM-dd HH:mm" : paramString).format(Long.valueOf(paramLong));
            return date;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

}
