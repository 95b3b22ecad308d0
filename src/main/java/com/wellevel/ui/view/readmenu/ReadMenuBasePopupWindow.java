/*
 * Base popup for reader menus: full width, content height, focusable, dismissed by outside
 * touches, with a transparent background. It holds the reader activity only through a weak
 * reference. It wraps any content view in a FrameLayout root, and its findViewById searches that
 * root.
 */
package com.wellevel.ui.view.readmenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.biko.reader.R;
import com.wellevel.ui.open.OpenBookReadActivity;

import java.lang.ref.WeakReference;

public class ReadMenuBasePopupWindow extends PopupWindow {
    protected WeakReference<OpenBookReadActivity> activityRef;
    protected Context context;
    private FrameLayout mRootView;

    /**
     * This is called from the constructor, so an override runs before the subclass's own fields
     * are set and must not rely on them.
     */
    protected boolean shouldAnimate() {
        return true;
    }

    /**
     * Returns null until setContentView has created the root.
     */
    protected View findViewById(int id) {
        return null != mRootView ? mRootView.findViewById(id) : null;
    }

    public ReadMenuBasePopupWindow(OpenBookReadActivity readerActivity) {
        super(readerActivity.getApplicationContext());
        this.activityRef = new WeakReference(readerActivity);
        if (shouldAnimate()) {
            setAnimationStyle(R.style.bottom_popwin_ani_style);
        }
        this.context = readerActivity.getApplicationContext();
        // 设置可触
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        try {
            // Any failure here is printed and ignored, so construction still completes.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setBackgroundDrawable(new ColorDrawable(readerActivity.getResources().getColor(R.color.transparent)));
    }

    /**
     * Empties the root and drops the context; activityRef is left as it is.
     */
    public void onDestroy() {
        this.context = null;
        if (null != this.mRootView) {
            this.mRootView.removeAllViews();
        }
    }

    @Override
    public void setContentView(View contentView) {
        mRootView = new FrameLayout(context);
        ViewGroup.LayoutParams rootAttr = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRootView.setLayoutParams(rootAttr);
        FrameLayout.LayoutParams attr = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRootView.addView(contentView, mRootView.getChildCount(), attr);
        super.setContentView(mRootView);
    }
}
