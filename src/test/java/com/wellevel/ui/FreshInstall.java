package com.wellevel.ui;

import android.provider.Settings;

import com.wellevel.ad.AdHelper;
import com.wellevel.util.AppSettings;

import java.lang.reflect.Field;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric plug-in (META-INF/services) run before the app starts in each test: the test is a
 * fresh install on a device. The device has its ANDROID_ID, as a device has one (a random hex id
 * per install), and the process-wide singletons that the previous test's install left in this JVM
 * (the app's settings, the default EventBus with that test's activities, the ad helper with the ad
 * config that test loaded) are dropped.
 */
public class FreshInstall implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, String.format("%016x", new Random().nextLong()));
        drop(AppSettings.class, "sSettings");
        drop(EventBus.class, "defaultInstance");
        drop(AdHelper.class, "readAdHelper");
    }

    private static void drop(Class<?> type, String singleton) {
        try {
            Field field = type.getDeclaredField(singleton);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
