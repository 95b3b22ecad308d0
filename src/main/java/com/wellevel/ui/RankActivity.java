/*
 * Shows ranking channels as swipeable pages under a title bar with a back button and a search
 * hint. On create, the views are bound, the title bar is stretched for a translucent status bar,
 * and initView starts initData, which reads the cached rank config through RxUtil.IO2Main. When
 * the config arrives it is stored in rankConfig, which both the pager adapter and the tab
 * indicator read, so neither is built before it is set. The observer callbacks switch the loading
 * and error views, and onResume sets the status bar color and the search hint again.
 */
package com.wellevel.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.core.BaseActivity;
import com.app.core.PApp;
import com.app.core.qmui.QMUIStatusBarHelper;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.app.core.utils.ListUtil;
import com.app.core.utils.UIUtils;
import com.aws.dao.doc.RankChannelDoc;
import com.aws.dao.xdata.RankConfigDao;
import com.aws.dao.xdata.SearchConfigDao;
import com.biko.reader.R;
import com.wellevel.reader.widget.InsideLoadLayout;
import com.wellevel.reader.widget.NetworkErrorLayout;
import com.wellevel.store.MainTitleBarWithSearchBox;
import com.wellevel.store.RankContentFragment;
import com.wellevel.util.AppSettings;
import com.wellevel.widget.XMViewUtil;
import com.google.android.material.tabs.TabLayout;
import com.library.indicator.MagicIndicator;
import com.library.indicator.ViewPagerHelper;
import com.library.indicator.buildins.commonnavigator.CommonNavigator;
import com.library.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.library.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.library.indicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.library.indicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.library.indicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.mario.MarioResourceHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

public class RankActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    @BindView(R.id.MainTitleBar)
    MainTitleBarWithSearchBox mMainTitleBar;
    @BindView(R.id.ll_neterror)
    NetworkErrorLayout networkErrorLayout;
    @BindView(R.id.ll_loading)
    InsideLoadLayout loadingLayout;
    @BindView(R.id.viewpager)
    public ViewPager viewPager;
    @BindView(R.id.MagicIndicator)
    MagicIndicator mMagicIndicator;
    private SimpleFragmentPagerAdapter pagerAdapter;
    /**
     * Assigned only in initData's onNext, so it stays null when the cache read fails and no
     * adapter or indicator is created.
     */
    RankConfigDao rankConfig;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen, and
     * FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance in the task.
     */
    public static Intent Instance(Context context) {
        Intent intent = new Intent(context, RankActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Only when a translucent status bar is supported, the title bar's height and its top padding
     * both grow by the status bar height, so its content sits below the status bar; e.g. a 48 px
     * bar under a 24 px status bar becomes 72 px tall with 24 px more top padding. onCreate calls
     * it once, and each further call would add the height again.
     */
    private void fitsImmersion() {
        if (QMUIStatusBarHelper.supportTranslucent()) {
            int statusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(PApp.getApp());
            ViewGroup.LayoutParams layoutParams = mMainTitleBar.getLayoutParams();
            layoutParams.height = layoutParams.height + statusbarHeight;
            mMainTitleBar.setLayoutParams(layoutParams);
            mMainTitleBar.setPadding(mMainTitleBar.getPaddingLeft(), mMainTitleBar.getPaddingTop() + statusbarHeight, mMainTitleBar.getPaddingRight(), mMainTitleBar.getPaddingBottom());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab1_rank_act);
        // Binding must come first because fitsImmersion and initView both read the bound view
        // fields.
        ButterKnife.bind(this);
        fitsImmersion();
        initView();
    }

    private void initData() {
        RxUtil.IO2Main(new ObservableOnSubscribe<RankConfigDao>() {
            @Override
            public void subscribe(ObservableEmitter<RankConfigDao> emitter) throws Exception {
                RankConfigDao rankConfigDao = App.INSTANCE.loadCacheRankConfV3();
                // A null or empty config becomes an error, so onError shows the network error view
                // instead of an empty pager.
                if (rankConfigDao == null || rankConfigDao.isEmpty()) {
                    throw new Exception();
                }
                emitter.onNext(rankConfigDao);
            }
        }).subscribe(new EmptyObserver<RankConfigDao>() {
            @Override
            public void onError(Throwable throwable) {
                setErrorViewEnable(true);
                setLoadViewEnable(false);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // The subscription goes to storeDisposable, and the loading view stays up until
                // onNext or onError.
                storeDisposable(disposable);
                setLoadViewEnable(true);
                setErrorViewEnable(false);
            }

            @Override
            public void onNext(RankConfigDao rankConfigDao) {
                setLoadViewEnable(false);
                setErrorViewEnable(false);
                rankConfig = rankConfigDao;
                // For user style 1, the second channel is shown first.
                if (1 == AppSettings.getInstance().appUserStyle()) {
                    // With fewer than two channels the order is left alone; e.g. channels [A, B,
                    // C] become [B, A, C].
                    if (rankConfig.channels.size() >= 2) {
                        RankChannelDoc rankChannelDoc = rankConfig.channels.remove(1);
                        rankConfig.channels.add(0, rankChannelDoc);
                    }
                }
                // The adapter is built only here, after rankConfig is set, because its getCount
                // reads rankConfig.channels.
                pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
                viewPager.setOffscreenPageLimit(1);
                viewPager.setAdapter(pagerAdapter);

                // The tab strip appears only with two or more channels; a single channel shows
                // just its page.
                if (rankConfigDao.channels.size() > 1) {
                    mMagicIndicator.setVisibility(View.VISIBLE);
                    initIndicator();
                } else {
                    mMagicIndicator.setVisibility(View.GONE);
                }

                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Called only from onNext, after rankConfig is set; the navigator adapter builds one title and
     * one underline from the channel list.
     */
    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // Adjust mode is on only for four or fewer channels and off for five or more.
        commonNavigator.setAdjustMode(rankConfig.getChannels().size() <= 4);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return rankConfig.getChannels().size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 16 dp width set below instead of
                // the title's width; it is 4 dp high with 2 dp round corners and a 4 dp Y offset.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.white));
                indicator.setLineWidth(UIUtils.dp2px(16));
                indicator.setLineHeight(UIUtils.dp2px(4));
                indicator.setRoundRadius(UIUtils.dp2px(2));
                indicator.setYOffset(UIUtils.dp2px(4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView commonPagerTitleView = new ColorTransitionPagerTitleView(context);
                commonPagerTitleView.setPadding(UIUtils.dp2px(13.5f), 0, UIUtils.dp2px(13.5f), 0);
                // Selected and normal colors are both white, so the selected tab is marked only by
                // the underline.
                commonPagerTitleView.setSelectedColor(getResources().getColor(R.color.white));
                commonPagerTitleView.setNormalColor(getResources().getColor(R.color.white));
                Typeface typeface = App.INSTANCE.getWebFont();
                if (typeface != null) {
                    commonPagerTitleView.setTypeface(typeface);
                }
                commonPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                XMViewUtil.setText(commonPagerTitleView, rankConfig.getChannels().get(position).title);
                // position is final so the listener can reach it; false jumps to the page without
                // the scroll animation.
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        viewPager.setCurrentItem(position, false);
                    }
                });
                return commonPagerTitleView;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Ties the indicator to the pager so swiping moves the selected tab and the underline.
        ViewPagerHelper.bind(mMagicIndicator, viewPager);
    }

    private void initView() {
        // initData is started first; the back button and the search hint below do not depend on
        // the rank config.
        initData();
        mMainTitleBar.showLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SearchConfigDao searchConfigDao = App.INSTANCE.getSearchConfig();
        // The hint is set only when the search config has at least one home search tag; randList
        // is applied to the tag list before its first entry becomes the hint, and a null config or
        // empty list leaves the hint unchanged.
        if (searchConfigDao != null && searchConfigDao.getHomeSearchTags() != null && !searchConfigDao.getHomeSearchTags().isEmpty()) {
            ListUtil.randList(searchConfigDao.getHomeSearchTags());
            mMainTitleBar.setSearchHint(searchConfigDao.getHomeSearchTags().get(0));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status bar color comes from the current theme's custom_attr_primary_color_dark
        // attribute, resolved again on each resume.
        QMUIStatusBarHelper.translucent(this, MarioResourceHelper.getInstance(this).getColorByAttr(R.attr.custom_attr_primary_color_dark));
        if (mMainTitleBar != null) {
            SearchConfigDao searchConfigDao = App.INSTANCE.getSearchConfig();
            if (searchConfigDao != null && searchConfigDao.getHomeSearchTags() != null && !searchConfigDao.getHomeSearchTags().isEmpty()) {
                ListUtil.randList(searchConfigDao.getHomeSearchTags());
                mMainTitleBar.setSearchHint(searchConfigDao.getHomeSearchTags().get(0));
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * GONE rather than INVISIBLE, so a hidden status view takes no layout space.
     */
    public void setErrorViewEnable(boolean isEnable) {
        networkErrorLayout.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    public void setLoadViewEnable(boolean isEnable) {
        loadingLayout.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    /**
     * Pages come straight from rankConfig, so it must be set before this adapter is attached; each
     * page is a RankContentFragment made from its channel, and the state adapter may drop and
     * rebuild pages that leave the offscreen range.
     */
    public class SimpleFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public SimpleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return rankConfig.channels.size();
        }

        @Override
        public Fragment getItem(int position) {
            return RankContentFragment.Instance(rankConfig.getChannels().get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the channel order after the user-style reordering in onNext.
            return rankConfig.channels.get(position).title;
        }
    }

}
