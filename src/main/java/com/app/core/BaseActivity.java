/*
 * Base screen for the app's activities. It applies the saved theme and language before the window
 * is built, records each instance with the application's activity tracking, and on one platform
 * release adjusts the orientation of translucent or floating windows through reflection. It also
 * holds one reusable loading dialog and one softly held extra dialog, both closed in onDestroy. Rx
 * subscriptions passed to storeDisposable are cleared there as well. Subclasses change behaviour
 * through isSupportDefaultTheme and onCompatOptionsItemSelected.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.app.core.utils.AndroidUtils;
import com.app.core.view.LoadingDialog;
import com.biko.reader.R;
import com.wellevel.ui.App;
import com.wellevel.util.AppSettings;
import com.mario.ThemeChangeObserver;

import io.allarix.biko.utils.LanguageUtils;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends AppCompatActivity implements ThemeChangeObserver {
    static {
        // Runs once per process, before any subclass is created, so AppCompat can inflate vector
        // drawables referenced from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Built on the first showLoading call and reused after that. Later calls only change its
     * message and cancel listener.
     */
    private LoadingDialog mLoadingWait;
    /**
     * Held softly, so the dialog can be collected under memory pressure. Every reader treats a
     * cleared reference the same as no dialog.
     */
    protected SoftReference<Dialog> showDialog;
    protected Context context;
    /**
     * Collects subscriptions from storeDisposable. They are disposed when onDestroy calls
     * destroyDisposable.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public BaseActivity() {
        super();
    }

    /**
     * Cancel path of the loading dialog. It dismisses first and then runs the optional callback,
     * so the callback sees the dialog already closed.
     */
    private void onLoadingCanceled(final Runnable onCancel, final DialogInterface dialog) {
        dismissLoading();
        if (onCancel != null) {
            onCancel.run();
        }
    }


    @SuppressLint("PrivateApi")
    private boolean fixOrientation() {
        try {
            // Reads the hidden ActivityInfo field of Activity and sets its screenOrientation to
            // -1, the unspecified value. Any reflection failure is printed and reported as false.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @SuppressLint("PrivateApi")
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Looks up the hidden Window styleable array and resolves it against this activity's
            // theme. It then calls the hidden static ActivityInfo.isTranslucentOrFloating on the
            // result. Any failure along the way leaves the answer false.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    private void setupActivityBeforeCreate() {
        // Registers for theme change callbacks and sets the theme. onCreate calls this before
        // super.onCreate, because a theme must be in place before the window and views are
        // created.
        PApp.getApp().registerObserver(this);
        loadingCurrentTheme();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LanguageUtils becomes the base context, so resources resolve
        // with its configuration from the very start.
        super.attachBaseContext(LanguageUtils.INSTANCE.setConfiguration(newBase));
    }


    protected void destroyDisposable() {
        disposables.clear();
    }


    public void dismissLoading() {
        try {
            if (mLoadingWait != null && mLoadingWait.isShowing()) {
                mLoadingWait.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void finish() {
        try {
            // The keyboard is hidden using the decor view before the activity goes away. A failure
            // is only printed and never blocks the finish.
            AndroidUtils.hideInputMothed(this, getWindow().getDecorView());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    public boolean isShowingDialog() {
        Dialog dialog = showDialog == null ? null : showDialog.get();
        // True when either the loading dialog or the softly held dialog is on screen. A collected
        // dialog counts as not showing.
        boolean isShowingLoading = mLoadingWait != null && mLoadingWait.isShowing();
        boolean isShowingDialog = dialog != null && dialog.isShowing();
        return isShowingLoading || isShowingDialog;
    }


    @Override
    public void loadingCurrentTheme() {
        // Maps the stored theme id to a style. An id outside the five known ones keeps the Day3
        // default, so "night" gives MarioTheme_Night and "day9" gives MarioTheme_Day3. Subclasses
        // that return false from isSupportDefaultTheme keep their own theme.
        if (isSupportDefaultTheme()) {
            int styleResId = R.style.MarioTheme_Day3;
            String styleId = AppSettings.getInstance().appThemeId();
            if (styleId.equals("day1")) {
                styleResId = R.style.MarioTheme_Day1;
            } else if (styleId.equals("day2")) {
                styleResId = R.style.MarioTheme_Day2;
            } else if (styleId.equals("day3")) {
                styleResId = R.style.MarioTheme_Day3;
            } else if (styleId.equals("day4")) {
                styleResId = R.style.MarioTheme_Day4;
            } else if (styleId.equals("night")) {
                styleResId = R.style.MarioTheme_Night;
            }
            this.setTheme(styleResId);
        }
    }


    @Override
    public void notifyByThemeChanged() {

    }

    public boolean onCompatCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onCompatOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setupActivityBeforeCreate();
        context = this;
        App.INSTANCE.pushActivity(this);
        // Only on API 26, and only for translucent or floating windows, the manifest orientation
        // is cleared before super.onCreate runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        // The language is checked again after creation and reapplied if this context no longer
        // matches the setting.
        if (!LanguageUtils.INSTANCE.isSameWithSetting(this)) {
            LanguageUtils.INSTANCE.setConfiguration(this);
        }
    }

    protected boolean isSupportDefaultTheme() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in this order: theme callbacks stop, both dialogs close, and the activity
        // leaves the tracking stack. Subscriptions are disposed only after super.onDestroy, and
        // context is nulled last.
        PApp.getApp().unregisterObserver(this);
        dismissLoading();
        Dialog dialog = showDialog == null ? null : showDialog.get();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        showDialog = null;
        PApp.getApp().popActivity(this);
        super.onDestroy();
        destroyDisposable();
        context = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button finishes with any shared element transition. All other items go
        // to onCompatOptionsItemSelected, which subclasses override. A null item returns false.
        if (item != null && item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        } else if (item != null && onCompatOptionsItemSelected(item)) {
            return true;
        }
        return false;
    }

    public void setLoadingMessage(String msg) {
        if (mLoadingWait != null && mLoadingWait.isShowing()) {
            mLoadingWait.setMessage(msg);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Fixed orientation requests are dropped on API 26 for translucent or floating windows, in
        // the same case that onCreate handles.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    public void setShowDialog(Dialog dialog) {
        showDialog = new SoftReference<Dialog>(dialog);
    }

    /**
     * Each showLoading overload ends in the four-argument form. Resource id forms resolve the
     * string first, and forms without a cancelable flag pass true.
     */
    public void showLoading() {
        showLoading(R.string.txt_loading, null, null);
    }

    protected void storeDisposable(Disposable disposable) {
        disposables.add(disposable);
    }


    public void showLoading(String infoText) {
        showLoading(infoText, null);
    }


    public void showLoading(@StringRes int stringRedId, Disposable disposable) {
        showLoading(stringRedId, disposable, null);
    }


    public void showLoading(String infoText, Disposable disposable) {
        showLoading(infoText, disposable, true, null);
    }

    public void showLoading(String infoText, Disposable disposable, Runnable onCancel) {
        showLoading(infoText, disposable, true, onCancel);
    }

    public void showLoading(@StringRes int stringRedId, Disposable disposable, Runnable onCancel) {
        String infoText = getResources().getString(stringRedId);
        showLoading(infoText, disposable, true, onCancel);
    }


    public void showLoading(String infoText, Disposable disposable, boolean cancelable) {
        showLoading(infoText, disposable, cancelable, null);
    }


    public void showLoading(String infoText, final Disposable disposable, boolean cancelable, Runnable onCancel) {
        // A dialog already on screen is dismissed and then shown again with the new message.
        // Disposable, cancelable and touch-outside settings apply only when the dialog is first
        // built, using context, which is null before onCreate and after onDestroy.
        if (mLoadingWait != null && mLoadingWait.isShowing()) {
            if (mLoadingWait != null)
                mLoadingWait.dismiss();
        }
        if (null == mLoadingWait) {
            mLoadingWait = new LoadingDialog(context, infoText);
            mLoadingWait.setDisposable(disposable);
            mLoadingWait.setCancelable(cancelable);
            mLoadingWait.setCanceledOnTouchOutside(false);
        }
        try {
            mLoadingWait.setMessage(infoText);
            // The listener is replaced on every call, so only the latest onCancel runs when the
            // user cancels.
            mLoadingWait.setOnCancelListener(dialogInterface -> onLoadingCanceled(onCancel, dialogInterface));

            mLoadingWait.show();
        } catch (Exception e) {

        }
    }
}
