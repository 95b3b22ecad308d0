/*
 * Base activity that puts each subclass layout inside a shared frame. The frame holds a title bar
 * and the empty, error and loading views. onCreate builds the frame, inflates the subclass layout
 * into it, binds the fields, and fits the title bar to the status bar. It then calls the
 * subclass's initView and initData in that order. Visibility setters here switch views at once,
 * with no fade.
 */
package com.app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.core.qmui.QMUIStatusBarHelper;
import com.app.core.view.TitleBar;
import com.biko.reader.R;
import com.wellevel.ad.AdHelper;
import com.wellevel.reader.widget.EmptyViewLayout;
import com.wellevel.reader.widget.LoadingLayout;
import com.wellevel.reader.widget.NetworkErrorLayout;
import com.wellevel.ui.WelcomeActivity;
import com.wellevel.util.AppSettings;
import com.mario.MarioResourceHelper;

public abstract class BaseFragmentActivity extends BaseActivity implements NetworkErrorLayout.OnRefreshListener {
    @BindView(R.id.empty_view)
    public EmptyViewLayout mEmptyView;
    public ConstraintLayout mContentView;
    @BindView(R.id.errorView)
    public NetworkErrorLayout mErrorView;
    @BindView(R.id.loadView)
    public LoadingLayout mLoadView;
    @BindView(R.id.titleBar)
    public TitleBar mTitleBar;

    public abstract int getViewResId();

    public abstract void initView();

    public abstract void initData();

    public boolean fitsImmersion() {
        return false;
    }


    protected void applyTranslucentStatusBar() {
        // With the default fitsImmersion of false, the title bar grows by the status bar height in
        // both its height and its top padding. For example, a 48 px bar with a 24 px status bar
        // becomes 72 px, with its content pushed 24 px down.
        if (QMUIStatusBarHelper.supportTranslucent() && !fitsImmersion()) {
            int statusHeight = QMUIStatusBarHelper.getStatusbarHeight(PApp.getApp());
            ViewGroup.LayoutParams layoutParams = mTitleBar.getLayoutParams();
            layoutParams.height += statusHeight;
            mTitleBar.setLayoutParams(layoutParams);
            mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + statusHeight, mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
            QMUIStatusBarHelper.translucent(this, MarioResourceHelper.getInstance(this).getColorByAttr(R.attr.custom_attr_primary_color_dark));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // BaseActivity.onCreate sets the theme and language first. The base layout is set next,
        // the subclass layout is inflated into contentView, and only then does ButterKnife bind,
        // so that every annotated view exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base_layout);

        // Both counters grow on every creation of the welcome screen, including recreation.
        if (this instanceof WelcomeActivity) {
            AppSettings.getInstance().increaseWelComeActivityShowCount();
            AdHelper.Instance().increaseWelComeActivityShowCount();
        }

        mContentView = findViewById(R.id.contentView);
        LayoutInflater.from(context).inflate(getViewResId(), mContentView, true);


        ButterKnife.bind(this);

        // This needs the bound mTitleBar. It runs before initView, so subclasses see the adjusted
        // bar.
        applyTranslucentStatusBar();
        mEmptyView.setRefreshListener(this);
        mErrorView.setRefreshListener(this);
        initView();
        initData();
    }

    @Override
    public void refresh() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper's shared state is cleared after the base teardown, each time any such
        // activity is destroyed.
        MarioResourceHelper.clear();
    }

    public void setEmpyViewEnable(boolean enabel) {
        mEmptyView.setVisibility(enabel ? View.VISIBLE : View.GONE);
    }

    public void setErrorViewEnable(boolean enabel) {
        mErrorView.setVisibility(enabel ? View.VISIBLE : View.GONE);
    }

    public void setLoadViewEnable(boolean enabel) {
        mLoadView.setVisibility(enabel ? View.VISIBLE : View.GONE);
    }

    public void setTitleBarEnable(boolean enable) {
        mTitleBar.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

}
