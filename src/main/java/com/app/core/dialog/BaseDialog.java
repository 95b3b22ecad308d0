/*
 * Base for bottom-anchored dialog fragments. A subclass supplies a layout ID and a bindContent
 * method, and this class inflates that layout into a FrameLayout it owns, then hands bindContent
 * either the saved state or the Bundle from setParams. The show overloads track an mIsShowing
 * flag, so repeated calls do nothing until dismiss, cancel or onDismiss clears it. They also
 * replace any fragment already registered under the same tag. onStart sizes the window to the full
 * screen width, using the height from setHeight when it is positive, on a transparent background.
 */
package com.app.core.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.core.rom.AndroidP;
import com.biko.reader.R;
import com.wellevel.ui.App;

public abstract class BaseDialog extends DialogFragment {
    /**
     * Arguments given through setParams; read only in onCreateView, and only when no saved state
     * exists.
     */
    Bundle params;

    /**
     * Set true as soon as show starts, so a second show call returns early; cleared by dismiss,
     * onCancel, onDismiss or a failing show.
     */
    private boolean mIsShowing = false;
    private DialogInterface.OnDismissListener mDismissListener;
    private FrameLayout mRootLayout;
    private int mHeight;

    protected BaseDialog() {
        super();
    }

    @Override
    public void dismiss() {
        mIsShowing = false;
        super.dismiss();
    }

    /**
     * Searches only inside the root FrameLayout, so it works between onCreateView and onDestroy,
     * while mRootLayout is non-null.
     */
    public <T extends View> T findViewById(int viewID) {
        return mRootLayout.findViewById(viewID);
    }

    /**
     * 当前Dialog是否正在展示
     */
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        mIsShowing = false;
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, 0);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        // The root is created once and kept until onDestroy; the layout is inflated into it and
        // attached, so bindContent can already reach views through findViewById.
        if (mRootLayout == null) {
            mRootLayout = new FrameLayout(getActivity());
        }
        inflater.inflate(getLayoutID(), mRootLayout, true);
        // Saved state wins over params when present; on first creation savedInstanceState is null,
        // so the Bundle from setParams is what bindContent sees.
        bindContent(savedInstanceState == null ? params : savedInstanceState);
        return mRootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the root view and the external listener here stops the destroyed fragment from
        // holding on to either.
        mRootLayout = null;
        mDismissListener = null;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        mIsShowing = false;
        super.onDismiss(dialog);
        // The external listener runs after the fragment's own dismiss handling has finished.
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a dialog there is no window to size or style, so the whole block is skipped.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            int width = App.INSTANCE.getScreenWidth();
            // Example: after setHeight(600) the window is screen width by 600 pixels; with mHeight
            // 0 it keeps the height already in its layout attributes.
            window.setLayout(width, mHeight > 0 ? mHeight : window.getAttributes().height);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setWindowAnimations(R.style.ft_base_dialog_style);
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        }
    }

    /**
     * 重新设置显示的浮层高度
     */
    public void setHeight(int height) {
        // Read only in onStart, so it must be set before the dialog starts to affect that showing.
        mHeight = height;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDismissListener = listener;
    }

    /**
     * 传递参数，需要在show之前调用
     *
     * @param bundle - bundle
     */
    public void setParams(final Bundle bundle) {
        this.params = bundle;
    }

    public void show(AppCompatActivity activity) {
        if (!AndroidP.isActivityDestroyed(activity)) {
            show(activity.getSupportFragmentManager());
        }
    }

    public void show(FragmentManager fm) {
        if (isShowing()) {
            return;
        }
        try {
            this.mIsShowing = true;
            // The tag is the concrete class name, so an earlier fragment of the same class shown
            // through this overload is removed before this one is added.
            Fragment oldFragment = fm.findFragmentByTag(getClass().getName());
            if (oldFragment != null) {
                fm.beginTransaction().remove(oldFragment).commit();
            }
            super.show(fm, getClass().getName());
        } catch (Exception e) {
            // Resetting the flag on failure lets a later show call try again instead of returning
            // early forever.
            this.mIsShowing = false;
            e.printStackTrace();
        }
    }

    public void show(FragmentManager fm, long id) {
        if (isShowing()) {
            return;
        }
        try {
            this.mIsShowing = true;
            // Tag example: id 7 on ConfirmDialog gives "com.app.core.dialog.ConfirmDialog-7", so
            // instances with different ids do not replace each other.
            Fragment oldFragment = fm.findFragmentByTag(getClass().getName() + "-" + id);
            if (oldFragment != null) {
                fm.beginTransaction().remove(oldFragment).commit();
            }
            super.show(fm, getClass().getName() + "-" + id);
        } catch (Exception e) {
            this.mIsShowing = false;
            e.printStackTrace();
        }
    }

    /**
     * 绑定数据
     *
     * @param bundle - bundle
     */
    protected abstract void bindContent(Bundle bundle);

    protected abstract int getLayoutID();
}
