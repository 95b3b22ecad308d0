/*
 * Application subclass that turns on multidex, publishes itself as a static singleton in onCreate,
 * and keeps process-wide lists of live activities and theme observers. pushActivity inserts at
 * index 0 and popActivity removes, so the activity list is ordered newest first; the lookups
 * return the newest match, and ExitApp finishes entries in that order until the list is empty.
 * Theme observers sit in a lazily created list without duplicates and are called in registration
 * order. The nested classes add a lazily created wrapper over one private preferences file and a
 * filter that drops chars outside accepted ranges.
 */
package com.app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.wellevel.ui.App;
import com.wellevel.ui.MainActivity;
import com.mario.ThemeChangeObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PApp extends MultiDexApplication {
    /**
     * Stays null until onCreate runs, so getApp returns null for any caller that runs before that.
     */
    static PApp app;

    public static PApp getApp() {
        return app;
    }

    /**
     * Created on first use by obtainThemeChangeObserverStack and not synchronized, unlike the
     * activity list.
     */
    private List<ThemeChangeObserver> mThemeChangeObserverStack;

    private List<ThemeChangeObserver> obtainThemeChangeObserverStack() {
        if (mThemeChangeObserverStack == null) {
            mThemeChangeObserverStack = new ArrayList<>();
        }
        return mThemeChangeObserverStack;
    }

    /**
     * Each pass removes index 0 before finishing it, so the newest activity is finished first and
     * the loop ends only when the list is empty.
     */
    public void ExitApp() {
        while (!mActivityStack.isEmpty()) {
            mActivityStack.remove(0).finish();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so the secondary dex files are loaded before onCreate and any
        // other application code.
        MultiDex.install(this);
    }

    /**
     * Single calls lock the list; the loops below also hold the list's own lock, as iteration over
     * a synchronized list requires.
     */
    private final List<Activity> mActivityStack = Collections.synchronizedList(new ArrayList<>());


    public List<Activity> getAllActivities() {
        // Returns a separate list, so callers can iterate or change it without touching the shared
        // record.
        List<Activity> cpy = new ArrayList<>();
        cpy.addAll(mActivityStack);
        return cpy;
    }


    /**
     * Because index 0 is the newest entry, the first match is the most recently pushed activity of
     * exactly that class; subclasses do not match, and null means none.
     */
    public Activity getTopInstance(Class<? extends Activity> clazz) {
        synchronized (mActivityStack) {
            for (Activity act : mActivityStack) {
                if (act.getClass().equals(clazz))
                    return act;
            }
            return null;
        }
    }

    /**
     * Asks for one running task and returns true when its top activity belongs to this package; a
     * null or empty result, or any exception, gives false.
     */
    public boolean isActAtTop() {
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
                ComponentName cn = runningTaskInfos.get(0).topActivity;
                if (getPackageName().equals(cn.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Exact class comparison, unlike isMainActivityLaunched, where instanceof also counts
     * subclasses of MainActivity.
     */
    public boolean isActivtyLaunched(Class<? extends Activity> clazz) {
        synchronized (mActivityStack) {
            for (Activity act : mActivityStack) {
                if (act.getClass().equals(clazz))
                    return true;
            }
            return false;
        }
    }

    public boolean isMainActivityLaunched() {
        synchronized (mActivityStack) {
            for (Activity act : mActivityStack) {
                if (act instanceof MainActivity) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Each observer gets loadingCurrentTheme before notifyByThemeChanged; the loop walks the live
     * ArrayList, so an observer must not register or unregister during the callback.
     */
    public void notifyByThemeChanged() {
        List<ThemeChangeObserver> observers = obtainThemeChangeObserverStack();
        for (ThemeChangeObserver observer : observers) {
            observer.loadingCurrentTheme();
            observer.notifyByThemeChanged();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only after super.onCreate, which makes getApp usable from here on.
        app = this;
    }

    /**
     * Removes the first equal entry; an activity that was never pushed leaves the list unchanged.
     */
    public synchronized void popActivity(Activity activity) {
        mActivityStack.remove(activity);
    }

    /**
     * No duplicate check, so pushing the same activity twice records it twice, and one pop removes
     * only one copy.
     */
    public synchronized void pushActivity(Activity activity) {
        mActivityStack.add(0, activity);
    }

    /**
     * Null is ignored, and contains uses equals, so an observer already in the list is not added
     * again.
     */
    public void registerObserver(ThemeChangeObserver observer) {
        List<ThemeChangeObserver> observers = obtainThemeChangeObserverStack();
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(ThemeChangeObserver observer) {
        List<ThemeChangeObserver> observers = obtainThemeChangeObserverStack();
        if (observer != null && observers.contains(observer)) {
            observers.remove(observer);
        }
    }

    /**
     * Lazily created singleton over the private preferences file named by SETTINGS_NAME, opened
     * through App.INSTANCE; getInstance is not synchronized, and each read returns its default
     * when the key is absent.
     */
    public static class BaseSettings {
        private static BaseSettings sInstance;

        private static final String SETTINGS_NAME = "FTGBAppPrefs";
        private SharedPreferences mSharedPrf;

        protected BaseSettings() {
            mSharedPrf = App.INSTANCE.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        }

        public static BaseSettings getInstance() {
            if (sInstance == null) {
                sInstance = new BaseSettings();
            }
            return sInstance;
        }

        public boolean readBool(String key, boolean def) {
            return mSharedPrf.getBoolean(key, def);
        }

        public boolean readBool(String key) {
            return mSharedPrf.getBoolean(key, false);
        }

        public int readInt(String key) {
            return mSharedPrf.getInt(key, 0);
        }

        public int readInt(String key, int def) {
            return mSharedPrf.getInt(key, def);
        }

        public long readLong(String key, long def) {
            return mSharedPrf.getLong(key, def);
        }

        public String readStr(String key) {
            return mSharedPrf.getString(key, null);
        }

        /**
         * The Boolean is unboxed, so null throws NullPointerException; apply makes the value
         * readable at once and writes the file in the background.
         */
        public void saveBool(String key, Boolean value) {
            mSharedPrf.edit().putBoolean(key, value).apply();
        }

        public void saveInt(String key, int value) {
            mSharedPrf.edit().putInt(key, value).apply();
        }

        public void saveLong(String key, long value) {
            mSharedPrf.edit().putLong(key, value).apply();
        }

        public void saveStr(String key, String v) {
            mSharedPrf.edit().putString(key, v).apply();
        }
    }

    public static class EmojiFilter {

        /**
         * Walks the source by char index; a null source throws at the StringBuilder constructor.
         * Example: for "a" + a surrogate pair + "b", i=1 deletes builder index 1 (count becomes
         * 1), i=2 deletes index 2-1=1 (count 2), and "ab" remains.
         */
        public static String filterEmoji(String source) {
            StringBuilder builder = new StringBuilder(source);
            int len = source.length();
            int count = 0;
            for (int i = 0; i < len; i++) {
                char codePoint = source.charAt(i);
                if (isEmojiCharacter(codePoint)) {
                    // 已删除的字符数用于修正 builder 中的下标
                    builder.deleteCharAt(i - count);
                    count++;
                }
            }
            return builder.toString();
        }

        // 不在常规字符范围内的字符(如代理项)视为表情
        private static boolean isEmojiCharacter(char codePoint) {
            // Kept chars are 0x0, tab, LF, CR, 0x20 to 0xD7FF and 0xE000 to 0xFFFD; control chars
            // below 0x20, the whole 0xD800 to 0xDFFF range and 0xFFFE/0xFFFF are rejected.
            return (codePoint != 0x0) &&
                    (codePoint != 0x9) &&
                    (codePoint != 0xA) &&
                    (codePoint != 0xD) &&
                    ((codePoint < 0x20) || (codePoint > 0xD7FF)) &&
                    ((codePoint < 0xE000) || (codePoint > 0xFFFD))
                    && ((codePoint < 0x10000) || (codePoint > 0x10FFFF));
        }
    }
}
