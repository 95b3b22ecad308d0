/*
 * Base fragment whose view wraps the subclass layout in a shared frame that also holds empty,
 * error and loading views. onCreateView inflates the frame, inflates the subclass layout into its
 * content area, and binds the annotated fields. It then routes refresh requests from the error and
 * empty views to reload, which does nothing by default. The error and loading views can be shown
 * or hidden either at once or with a 300 ms fade.
 */
package com.app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.biko.reader.R;
import com.wellevel.reader.widget.EmptyViewLayout;
import com.wellevel.reader.widget.LoadingLayout;
import com.wellevel.reader.widget.NetworkErrorLayout;
import com.mario.MarioResourceHelper;

public abstract class BaseFragment extends LazyFragment implements NetworkErrorLayout.OnRefreshListener {

    @BindView(R.id.content_root)
    public View contentRoot;
    @BindView(R.id.empty_view)
    public EmptyViewLayout mEmptyView;
    /**
     * Filled by findViewById in onCreateView rather than by binding, because the subclass layout
     * has to be inflated into it before the bind runs.
     */
    public ConstraintLayout mContentView;
    @BindView(R.id.errorView)
    public NetworkErrorLayout mErrorView;
    @BindView(R.id.loadView)
    public LoadingLayout mLoadView;

    public abstract int getViewResId();

    private void initErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadingCurrentTheme() {
        // Sets the root background from the theme attribute, so the fragment follows the theme in
        // use.
        MarioResourceHelper.getInstance(getContext()).setBackgroundResourceByAttr(contentRoot, R.attr.custom_attr_app_content_layout_bg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // The frame is inflated first and the subclass layout second. ButterKnife binds against
        // the whole root, so both the frame's fields and the subclass's fields are resolved in one
        // pass, before initView.
        View root = inflater.inflate(R.layout.fragment_base_layout, null);
        mContentView = root.findViewById(R.id.contentView);
        LayoutInflater.from(context).inflate(getViewResId(), mContentView, true);
        ButterKnife.bind(this, root);
        mErrorView.setRefreshListener(this);
        mEmptyView.setRefreshListener(this);
        initView();
        return root;
    }

    @Override
    public void refresh() {
        // Both the error and the empty view call this on refresh. Subclasses override reload to
        // fetch again.
        reload();
    }

    public boolean fitsImmersion() {
        return true;
    }

    public void reload() {
    }

    public void setEmpyViewEnable(boolean enabel) {
        mEmptyView.setVisibility(enabel ? View.VISIBLE : View.GONE);
    }

    public void setErrorViewEnable(boolean enabel) {
        this.setErrorViewEnable(enabel, false);
    }

    public void setLoadViewEnable(boolean enabel) {
        this.setLoadViewEnable(enabel, false);
    }

    public void setErrorViewEnable(boolean enabel, boolean animation) {
        if (enabel) {
            // Clearing first stops any fade still running. fillAfter keeps the last frame's alpha
            // until the next clear, and the non-animated path resets alpha to 1 so an earlier
            // fade-out does not leave the view invisible.
            mErrorView.clearAnimation();
            mErrorView.setVisibility(View.VISIBLE);
            if (animation) {
                AlphaAnimation showAnimation = new AlphaAnimation(0f, 1.0f);
                showAnimation.setInterpolator(new DecelerateInterpolator());
                showAnimation.setDuration(300);
                showAnimation.setFillAfter(true);
                mErrorView.startAnimation(showAnimation);
            } else {
                mErrorView.setAlpha(1f);
            }
        } else {
            if (animation) {
                mErrorView.clearAnimation();
                // The view has to stay visible while it fades from 1 to 0. The listener only turns
                // it GONE once the animation ends.
                mErrorView.setVisibility(View.VISIBLE);
                AlphaAnimation hideAnimation = new AlphaAnimation(1f, 0f);
                hideAnimation.setInterpolator(new DecelerateInterpolator());
                hideAnimation.setDuration(300);
                hideAnimation.setFillAfter(true);
                hideAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mErrorView.clearAnimation();
                        mErrorView.setVisibility(View.GONE);
                    }
                });
                mErrorView.clearAnimation();
                mErrorView.startAnimation(hideAnimation);
            } else {
                mErrorView.clearAnimation();
                mErrorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirrors setErrorViewEnable for the loading view, with the same 300 ms fade and the same
     * timing of visibility changes.
     */
    public void setLoadViewEnable(boolean enabel, boolean animation) {
        if (enabel) {
            mLoadView.clearAnimation();
            mLoadView.setVisibility(View.VISIBLE);
            if (animation) {
                AlphaAnimation showAnimation = new AlphaAnimation(0f, 1.0f);
                showAnimation.setInterpolator(new DecelerateInterpolator());
                showAnimation.setDuration(300);
                showAnimation.setFillAfter(true);
                mLoadView.startAnimation(showAnimation);
            } else {
                mLoadView.setAlpha(1f);
            }
        } else {
            if (animation) {
                // Kept visible for the fade-out. Visibility becomes GONE in onAnimationEnd, or at
                // once when no animation is requested.
                mLoadView.setVisibility(View.VISIBLE);
                AlphaAnimation hideAnimation = new AlphaAnimation(1f, 0f);
                hideAnimation.setInterpolator(new DecelerateInterpolator());
                hideAnimation.setDuration(300);
                hideAnimation.setFillAfter(true);
                hideAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mLoadView.clearAnimation();
                        mLoadView.setVisibility(View.GONE);
                    }
                });
                mLoadView.clearAnimation();
                mLoadView.startAnimation(hideAnimation);
            } else {
                mLoadView.clearAnimation();
                mLoadView.setVisibility(View.GONE);
            }
        }
    }

    public void setTitleBarEnable(boolean enable) {

    }
}
