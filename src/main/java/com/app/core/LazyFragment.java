/*
 * Base fragment that defers initData until the fragment is first shown, and turns visibility hints
 * plus resume and pause into paired onFragmentResume and onFragmentPause calls. The root view is
 * kept when the view is recreated. A data-loaded flag is reset whenever the view is recreated or
 * destroyed, so initData runs again on the next show. The fragment also subscribes to theme
 * changes in onCreate, collects RxJava disposables and owns at most one loading dialog; all of
 * these are released in onDestroy.
 */
package com.app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.app.core.view.LoadingDialog;
import com.wellevel.ui.App;
import com.mario.ThemeChangeObserver;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public abstract class LazyFragment extends Fragment implements ThemeChangeObserver {

    protected Context context;
    protected BaseActivity activity;
    protected View rootView; //fragment呈现的view

    private boolean isFragmentVisible;
    private boolean isDataInited = false; //数据是否已经加载的标志

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    public void loadingCurrentTheme() {}

    @Override
    public void notifyByThemeChanged() {

    }

    protected void clearDisposables(){
        disposables.clear();
    }

    protected void addDisposable(io.reactivex.disposables.Disposable disposable)
    {
        disposables.add(disposable);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PApp.getApp().registerObserver(this); //订阅主题

        context = getContext();
        activity = (BaseActivity) getActivity();

        isFragmentVisible = false;
        rootView = null;

        initArguments();
    }

    public void initArguments() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = onCreateView(inflater);
        } else {
            // A reused root may still be attached to its old container, and a View can have only
            // one parent, so it is detached before being returned.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        isDataInited = false;
        return rootView;
    }

    public abstract View onCreateView(LayoutInflater inflater);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // setUserVisibleHint ignores calls made before the view exists, so a fragment that is
        // already visible at that point is caught up here.
        if (getUserVisibleHint()) {
            isFragmentVisible = true;
            onFragmentVisibleChange(true);
        }

        super.onViewCreated(rootView, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        isDataInited = false;
    }

    @Override
    public void onDestroy() {
        clearDisposables();
        activity = null;
        context = null;

        dismissLoading();

        EventBus.getDefault().unregister(this);
        PApp.getApp().unregisterObserver(this);
        super.onDestroy();

        rootView = null;
        isDataInited = false;
        isFragmentVisible = false;
    }

    @Override
    public void onResume() {
        // isPausedWhileVisible is needed because onPause itself clears the visibility hint;
        // without it, a fragment paused while on screen would stay hidden after resuming.
        if (!isResume && (getUserVisibleHint() || isPausedWhileVisible)) {
            isPausedWhileVisible = false;
            isResume = true;
            onFragmentShow();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (isResume) {
            isResume = false;
            onFragmentHide();
            // Set after onFragmentHide, because that call goes through setUserVisibleHint, which
            // resets this flag.
            isPausedWhileVisible = true;
        }
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isPausedWhileVisible = false;

        if (rootView == null) {
            return;
        }

        if (isVisibleToUser) {
            isFragmentVisible = true;
            // Trace for a pager making the fragment visible: initData runs once, then
            // onFragmentResume marks the fragment resumed and calls onFragmentShow, which
            // re-enters here. The second pass skips initData and finds isResume already true, so
            // the recursion stops.
            onFragmentVisibleChange(true);
        } else if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }

    private void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) {
            if (!isDataInited) {
                isDataInited = true;
                initData();
            }
            onFragmentResume();
        } else {
            onFragmentPause();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isDataInited = false;
    }

    public void onFragmentShow() {
        setUserVisibleHint(true);
    }

    public void onFragmentHide() {
        setUserVisibleHint(false);
    }

    private boolean isResume;
    private boolean isPausedWhileVisible;

    public void onFragmentResume() {
        if (!isResume) {
            isResume = true;
            onFragmentShow();
        }
    }

    public void onFragmentPause() {
        if (isResume) {
            isResume = false;
            onFragmentHide();
        }
    }

    public abstract void initView();

    public abstract void initData();

    private LoadingDialog mLoadingWait;

    public void showLoading(@StringRes int msg, Disposable disposable) {
        // A string resource id is resolved through the application's resources, not the fragment's
        // context.
        String s2 = App.INSTANCE.getResources().getString(msg);
        showLoading(s2, disposable);
    }

    public void showLoading(String msg, Disposable disposable) {
        // Closing any earlier dialog first keeps at most one dialog per fragment.
        dismissLoading();

        // Uses the context cached in onCreate, which onDestroy sets to null.
        mLoadingWait = new LoadingDialog(context, msg);
        mLoadingWait.setDisposable(disposable);
        mLoadingWait.show();
    }

    public void dismissLoading() {
        if (mLoadingWait != null) {
            if (mLoadingWait.isShowing()) {
                mLoadingWait.dismiss();
            }
        }
        mLoadingWait = null;
    }
}
