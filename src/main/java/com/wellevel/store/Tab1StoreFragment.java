/*
 * Hosts a two-page store screen: a title bar with search and head buttons, a MagicIndicator tab
 * strip and a ViewPager holding two child LazyFragments. onCreateView binds views with ButterKnife
 * and pads the title bar for the status bar. initData then fills the titles and pages and builds
 * the indicator and the pager adapter, in that order. The fragments array is shared by the
 * adapter, the theme broadcast and the show/hide callbacks, and instantiateItem keeps it pointing
 * at the instances the child FragmentManager actually holds.
 */
package com.wellevel.store;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.core.LazyFragment;
import com.app.core.PApp;
import com.app.core.qmui.QMUIStatusBarHelper;
import com.app.core.utils.UIUtils;
import com.biko.reader.R;
import com.wellevel.ui.App;
import com.wellevel.ui.SearchActivity;
import com.wellevel.widget.XMViewUtil;
import com.library.indicator.MagicIndicator;
import com.library.indicator.ViewPagerHelper;
import com.library.indicator.buildins.commonnavigator.CommonNavigator;
import com.library.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.library.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.library.indicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.library.indicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.library.indicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;

public class Tab1StoreFragment extends LazyFragment {

    /**
     * These fields are filled by Tab1StoreFragment_ViewBinding when ButterKnife.bind runs in
     * onCreateView and set back to null on unbind, so they are null outside that window.
     */
    @BindView(R.id.storeTitleBar)
    View mStoreTitleBar;
    @BindView(R.id.MagicIndicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.ViewPager)
    ViewPager mViewPager;

    /**
     * Tab labels, index-aligned with fragments; the indicator adapter's getCount reads this
     * length, so both arrays must keep the same size.
     */
    private final String[] indicatorTitles = new String[2];

    /**
     * Page fragments by position: created in initTitlesAndPages, replaced in instantiateItem by
     * the instance the FragmentManager returns, and dropped in onDestroy.
     */
    private LazyFragment[] fragments = new LazyFragment[2];


    /**
     * Builds a CommonNavigator whose adapter makes one line indicator and one title view per entry
     * of indicatorTitles, then binds the MagicIndicator to mViewPager so that page scrolls move
     * the indicator.
     */
    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return indicatorTitles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setColors(getResources().getColor(R.color.white));
                // The line is 16dp wide and 4dp tall with a 2dp corner radius, half its height, so
                // its ends are fully rounded; it is offset vertically by 4dp.
                indicator.setLineWidth(UIUtils.dp2px(16));
                indicator.setLineHeight(UIUtils.dp2px(4));
                indicator.setRoundRadius(UIUtils.dp2px(2));
                indicator.setYOffset(UIUtils.dp2px(4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setPadding(UIUtils.dp2px(13.5f), 0, UIUtils.dp2px(13.5f), 0);
                // Selected and normal colours are both white, so a page change does not change any
                // title colour; only the indicator line marks the selection.
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.white));
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.white));
                // The font from App is applied only when one is available; otherwise the view
                // keeps its default typeface.
                Typeface boldTypeface = App.INSTANCE.getWebFont();
                if (boldTypeface != null) {
                    colorTransitionPagerTitleView.setTypeface(boldTypeface);
                }
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                XMViewUtil.setText(colorTransitionPagerTitleView, indicatorTitles[position]);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps to the tapped page without smooth scrolling; the binding from
                        // ViewPagerHelper then moves the indicator to follow the page change.
                        mViewPager.setCurrentItem(position, false);
                    }
                });

                return colorTransitionPagerTitleView;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }


    /**
     * Must run before initIndicator and initViewPager, because the adapter's getItem returns
     * fragments[position] directly and an unfilled slot would hand null to FragmentPagerAdapter.
     */
    private void initTitlesAndPages() {
        indicatorTitles[0] = "精选";
        indicatorTitles[1] = "分类";
        fragments[0] = null;
        fragments[1] = null;

        fragments[0] = new Tab2StoreTJFragment();
        fragments[1] = new CateFragment();
    }

    private void initViewPager() {
        // With two pages, a limit of 1 keeps the other page attached while either one is shown, so
        // swiping does not tear either page down.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public long getItemId(int position) {
                // FragmentPagerAdapter tags and reuses fragments by this ID. Using the position
                // keeps the tag stable, so a restored fragment is matched and reused.
                return position;
            }

            @Override
            @NonNull
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // super returns the fragment already registered under this position's tag when one
                // exists, for example after a state restore, and calls getItem only otherwise.
                // Storing the result keeps fragments[] in step with what is on screen, so theme
                // and visibility calls reach the live instance.
                LazyFragment fragment = (LazyFragment) super.instantiateItem(container, position);
                fragments[position] = fragment;
                return fragment;
            }

            @Override
            @NonNull
            public LazyFragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE marks every page as changed, so on notifyDataSetChanged the
                // ViewPager destroys the items and instantiates them again.
                return PagerAdapter.POSITION_NONE;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater) {
        // The layout is inflated without a parent, so the layout_ attributes on its root are not
        // applied at this point.
        View view = inflater.inflate(R.layout.tab1_fragment_book_store, null);
        ButterKnife.bind(this, view);
        // fitsImmersion reads mStoreTitleBar, so it has to follow ButterKnife.bind.
        fitsImmersion();
        initView();
        return view;
    }

    //沉浸式状态栏
    private void fitsImmersion() {
        // The bar grows only when translucent status bars are supported. Example: a 144px bar with
        // no top padding and a 72px status bar becomes 216px tall with 72px of top padding, so its
        // content sits below the status bar while its background extends under it.
        if (QMUIStatusBarHelper.supportTranslucent()) {
            int statusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(PApp.getApp());
            ViewGroup.LayoutParams layoutParams = mStoreTitleBar.getLayoutParams();
            layoutParams.height += statusbarHeight;
            mStoreTitleBar.setLayoutParams(layoutParams);
            mStoreTitleBar.setPadding(mStoreTitleBar.getPaddingLeft(), mStoreTitleBar.getPaddingTop() + statusbarHeight, mStoreTitleBar.getPaddingRight(), mStoreTitleBar.getPaddingBottom());
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // Titles and pages come first, then the indicator, then the adapter; setCurrentItem(0)
        // then selects the first page through the new adapter.
        initTitlesAndPages();
        initIndicator();
        initViewPager();
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadingCurrentTheme() {
        // Forwards the theme to every page created so far and skips null slots.
        for (LazyFragment fm : fragments) {
            if (fm != null) {
                fm.loadingCurrentTheme();
            }
        }
    }

    @Override
    public void onFragmentHide() {
        // Pauses only the visible page; the bounds and null checks cover a call made before the
        // array holds that page.
        int current = mViewPager.getCurrentItem();
        if (current >= 0 && current < fragments.length && fragments[current] != null) {
            fragments[current].onFragmentPause();
        }
    }

    @Override
    public void onFragmentShow() {
        PagerAdapter adapter = mViewPager.getAdapter();
        // No adapter means initData has not run yet, so there is no page to resume.
        if (adapter == null) return;
        int current = mViewPager.getCurrentItem();
        if (current >= 0 && current < fragments.length && fragments[current] != null) {
            fragments[current].onFragmentResume();
        }
    }

    @Override
    public void onDestroy() {
        // Once this runs, the methods that read fragments, such as loadingCurrentTheme, must not
        // be called.
        fragments = null;
        super.onDestroy();
    }

    @OnClick(R.id.search)
    public void search() {
        startActivity(SearchActivity.Instance(context));
    }

    @OnClick(R.id.head)
    public void head() {
        // Posts a Message whose what field is 1793 on the default EventBus and does nothing else
        // here.
        EventBus.getDefault().post(Message.obtain(null, 1793));
    }

    public void showPos(int position) {
        // Negative positions and calls made before the view is bound are ignored; ViewPager clamps
        // a position past the last page to the last page.
        if (position >= 0 && mViewPager != null) {
            mViewPager.setCurrentItem(position, false);
        }
    }
}
