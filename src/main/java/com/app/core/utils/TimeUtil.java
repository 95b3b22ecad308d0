package com.app.core.utils;

public final class TimeUtil {
    /**
     * Current time in whole seconds since the epoch.
     */
    public static long getTimeInSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
