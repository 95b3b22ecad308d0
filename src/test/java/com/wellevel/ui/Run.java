package com.wellevel.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biko.reader.R;
import com.wellevel.util.AppSettings;
import com.wellevel.widget.XMViewUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper that drives the program as it runs: App (the manifest's application, started by
 * Robolectric), the init WelcomeActivity does, then screens started by the intents the app sends.
 */
public final class Run {
    private Run() {
    }

    /**
     * MainActivity as WelcomeActivity opens it on a normal (not first) launch, after App.doInitBase,
     * for a user who took the new-user offer on the first launch.
     */
    public static MainActivity main() throws Exception {
        AppSettings.getInstance().closeWMTrans();
        return mainForNewUser();
    }

    /** As {@link #main()}, for a user the new-user offer still waits for. */
    public static MainActivity mainForNewUser() throws Exception {
        AppSettings.getInstance().setSaveVersionCode(19);
        App.INSTANCE.doInitBase(null);
        return open(MainActivity.class, MainActivity.Companion.InstanceWithPushData(App.INSTANCE, null));
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        clicksOn();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(300);
        return activity;
    }

    /** The launcher's intent for the app, sent to this device. */
    public static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * ButterKnife takes no click until the main looper's next frame after one; an earlier test of
     * the same JVM that ended before that frame left its static switch off.
     */
    private static void clicksOn() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The new-user gift offer MainActivity shows, when it shows. */
    public static Dialog giftOffer() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView claim = dialog == null ? null : dialog.findViewById(R.id.btn_see_other);
        return claim != null && dialog.isShowing() && XMViewUtil.localeString("领取新人礼包").equals(claim.getText().toString()) ? dialog : null;
    }

    /** Waits for the new-user gift offer that MainActivity makes to a device new to the server, and closes it. */
    public static void declineGiftOffer() {
        if (!until(() -> giftOffer() != null, 8000)) {
            throw new AssertionError("no new-user gift offer");
        }
        giftOffer().findViewById(R.id.iv_close).performClick();
    }

    /** The activity that {@code from} started last, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getName() + " to start, got " + intent);
        }
        return open(type, intent);
    }

    /** Lets worker threads and the main looper (with its delayed tasks) run for about {@code ms}. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Idles until the condition holds, at most {@code ms}; returns whether it holds. */
    public static boolean until(BooleanSupplier condition, long ms) {
        for (long t = 0; t < ms && !condition.getAsBoolean(); t += 50) {
            idle(50);
        }
        return condition.getAsBoolean();
    }

    /** Prints the screen's class and visible texts, and draws it to target/screens/&lt;name&gt;.png. */
    public static String show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("SCREEN " + activity.getClass().getName() + ":" + texts);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
