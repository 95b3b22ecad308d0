package com.wellevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.biko.reader.R;
import com.wellevel.util.AppSettings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: App, then the launcher WelcomeActivity, then the screen it routes to. Each screen reached
 * is printed (its class and the texts on it) and drawn to target/screens/&lt;Activity&gt;.png; the
 * README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void welcomeRoutesToMainWhichShowsFourTabs() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        AppSettings.getInstance().setSaveVersionCode(19); // not a fresh install

        Activity main = start(MainActivity.class);
        assertTrue(com.wellevel.firebase.AccountSyncService.getCurrentUserID().matches("4_[0-9a-f]{16}")); // the visitor
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        main.findViewById(R.id.RadioButtonMine).performClick();
        assertEquals(3, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click a frame
        main.findViewById(R.id.RadioButtonShelf).performClick();
        assertEquals(0, pager.getCurrentItem());
        show(main);
    }

    @Test
    public void freshInstallRoutesToReadingPreferences() throws Exception {
        show(start(UserPerferencesActivity.class));
    }

    /** Launches the launcher intent and follows WelcomeActivity to the screen it starts. */
    private static Activity start(Class<? extends Activity> expected) throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, Run.launcher()).setup().get();
        show(welcome);
        Intent next = null;
        // the splash waits on a worker thread for its init and about six seconds of splash
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(welcome).getNextStartedActivity();
        }
        assertNotNull("WelcomeActivity routed nowhere", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(expected, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    private static void show(Activity activity) throws Exception {
        Run.show(activity);
    }
}
