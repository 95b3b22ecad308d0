/*
 * Shows a screen of ranked book-list channels for either the girl or boy audience, chosen by the
 * isGirl intent extra. onCreate() binds the views and starts initData(), which loads the cached
 * rank configuration through an Rx observable. When the configuration arrives, the titles and
 * fragments are built first, then the indicator and the pager, because both read those two lists.
 * A missing configuration shows a toast and finishes the activity. The selected page index is
 * saved with the instance state and reapplied after restore.
 */
package com.wellevel.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.core.BaseActivity;
import com.app.core.LazyFragment;
import com.app.core.PApp;
import com.app.core.qmui.QMUIStatusBarHelper;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.app.core.utils.UIUtils;
import com.aws.dao.doc.RankItemDoc;
import com.aws.dao.xdata.RankConfigDao;
import com.biko.reader.R;
import com.wellevel.store.BookListFragment;
import com.wellevel.store.CateFragment;
import com.wellevel.store.FeedsFragment;
import com.wellevel.util.ToastUtil;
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

import java.util.ArrayList;
import java.util.List;

public class LoveChannelActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

  /**
   * Bundle key for the selected page index across state save and restore.
   */
  private static final String POSITION = "tab_position";

  @BindView(R.id.MagicIndicator)
  MagicIndicator mMagicIndicator;
  @BindView(R.id.ViewPager)
  ViewPager mViewPager;
  @BindView(R.id.storeTitleBar)
  View mStoreTitleBar;

  RankConfigDao rankConfig;

  /**
   * 页面标题
   */
  private List<String> indicatorTitles = new ArrayList<>();
  /**
   * Index-aligned with indicatorTitles: title i names fragment i.
   */
  private List<LazyFragment> fragments = new ArrayList<>();
  @BindView(R.id.v_loading)
  View vloading;
  @BindView(R.id.search)
  View search;
  private boolean isGirl;
  /**
   * Set in onRestoreInstanceState() and applied again in onNext, because the pager has no pages
   * until its adapter is set there.
   */
  private int restoredPosition;

  /**
   * NEW_TASK lets a non-activity context start this screen, and CLEAR_TOP brings an existing
   * instance forward by clearing the activities above it.
   */
  public static Intent Instance(Context context, boolean isGirl) {
    Intent intent = new Intent(context, LoveChannelActivity.class);
    intent.putExtra("isGirl", isGirl);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return intent;
  }

  /**
   * When the status bar can be translucent, the title bar grows by the status bar height and gets
   * the same extra top padding, so its content sits below the bar; e.g. a 48 px bar with a 24 px
   * status bar becomes 72 px tall with 24 px more top padding.
   */
  private void fitsImmersion() {
    if (QMUIStatusBarHelper.supportTranslucent()) {
      int statusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(PApp.getApp());

      ViewGroup.LayoutParams titleLayoutParams = mStoreTitleBar.getLayoutParams();
      titleLayoutParams.height += statusbarHeight;
      mStoreTitleBar.setLayoutParams(titleLayoutParams);
      mStoreTitleBar.setPadding(mStoreTitleBar.getPaddingLeft(), mStoreTitleBar.getPaddingTop() + statusbarHeight, mStoreTitleBar.getPaddingRight(), mStoreTitleBar.getPaddingBottom());
      QMUIStatusBarHelper.translucent(this, MarioResourceHelper.getInstance(this).getColorByAttr(R.attr.custom_attr_primary_color_dark));
    }
  }

  /**
   * 初始化数据
   */
  private void initData() {
    RxUtil.IO2Main(new ObservableOnSubscribe<RankConfigDao>() {
      @Override
      public void subscribe(@NonNull ObservableEmitter<RankConfigDao> e) throws Exception {
        RankConfigDao config = App.INSTANCE.loadCacheRankConfV3();
        // A null cache is turned into an exception, so onError shows the toast and finishes the
        // activity.
        if (config != null) {
          e.onNext(config);
          e.onComplete();
        } else {
          throw new Exception();
        }
      }
    }).subscribe(new EmptyObserver<RankConfigDao>() {
      @Override
      public void onError(Throwable t) {
        ToastUtil.showToast("数据异常");
        LoveChannelActivity.this.finish();
      }

      @Override
      public void onSubscribe(Disposable d) {
        // The loading view stays up from subscription until onNext delivers the configuration.
        vloading.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.GONE);
      }

      @Override
      public void onNext(RankConfigDao value) {
        vloading.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);
        dismissLoading();
        rankConfig = value;
        // Order matters: the titles and fragments must exist before the indicator counts titles
        // and the pager adapter counts fragments.
        initTitlesAndPages();
        initIndicator();
        initViewPager();
        mViewPager.setCurrentItem(restoredPosition);
      }
    });
  }

  /**
   * 初始化指示器
   */
  private void initIndicator() {
    CommonNavigator mCommonNavigator = new CommonNavigator(context);
    mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
      @Override
      public int getCount() {
        return indicatorTitles.size();
      }

      @NonNull
      @Override
      public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(2);
        indicator.setColors(getResources().getColor(R.color.white));
        indicator.setLineWidth(UIUtils.dp2px(16F));
        indicator.setLineHeight(UIUtils.dp2px(4F));
        indicator.setRoundRadius(UIUtils.dp2px(2F));
        indicator.setYOffset(UIUtils.dp2px(4F));
        return indicator;
      }

      @NonNull
      @Override
      public IPagerTitleView getTitleView(Context context, final int index) {
        ColorTransitionPagerTitleView title = new ColorTransitionPagerTitleView(context);
        title.setPadding(UIUtils.dp2px(13.5F), 0, UIUtils.dp2px(13.5F), 0);
        title.setSelectedColor(getResources().getColor(R.color.white));
        title.setNormalColor(getResources().getColor(R.color.white));
        Typeface typeface = App.INSTANCE.getWebFont();
        // The web font is optional; without it the title keeps its default typeface.
        if (typeface != null) title.setTypeface(typeface);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setText(indicatorTitles.get(index));
        title.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Tapping a title jumps to its page without the scroll animation.
            mViewPager.setCurrentItem(index, false);
          }
        });
        return title;
      }
    });
    mMagicIndicator.setNavigator(mCommonNavigator);
    ViewPagerHelper.bind(mMagicIndicator, mViewPager);
  }

  private void initTitlesAndPages() {
    RankConfigDao rankConfig = this.rankConfig;
    if (rankConfig != null) {
      // Each channel adds one title and one BookListFragment. The two fixed pages always follow,
      // so 3 channels give 5 pages, and a null configuration still gives 2.
      List<RankItemDoc> channels = isGirl ? rankConfig.getGirlChannels() : rankConfig.getBoyChannels();
      for (RankItemDoc channel : channels) {
        indicatorTitles.add(channel.getTitle());
        fragments.add(BookListFragment.Instance(channel));
      }
    }
    //推荐
    indicatorTitles.add("推荐");
    indicatorTitles.add("分类");
    fragments.add(FeedsFragment.Instance(isGirl ? "feedgirl_l0" : "feedboy_l0"));
    fragments.add(CateFragment.InstanceForGirl(isGirl));
  }

  /**
   * 初始化ViewPager
   */
  private void initViewPager() {
    // Keeps one page on each side of the current one alive.
    mViewPager.setOffscreenPageLimit(1);
    mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
      @Override
      public LazyFragment getItem(int i) {
        return fragments.get(i);
      }

      @Override
      public int getCount() {
        return fragments.size();
      }

      @Override
      public long getItemId(int position) {
        // FragmentPagerAdapter tags and reuses fragments by this id. Using the position keeps the
        // tag stable, so a restored fragment is matched and reused.
        return position;
      }

      @Override
      @NonNull
      public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // After a restore, the fragment manager can hand back an existing fragment instead of the
        // one in the list; storing it back keeps fragments pointing at the page actually shown.
        LazyFragment fragment = (LazyFragment) super.instantiateItem(container, position);
        fragments.set(position, fragment);
        return fragment;
      }

      @Override
      public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged() treat every page as changed and recreate it.
        return POSITION_NONE;
      }
    });
  }


  @OnClick(R.id.store_left_image_view)
  public void leftImageView() {
    finish();
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ss_main_sub_act);

    ButterKnife.bind(this);
    search.setVisibility(View.GONE);
    // Defaults to true when the extra is absent. It is read before initData(), so the pages built
    // when the configuration arrives use it.
    isGirl = getIntent().getBooleanExtra("isGirl", true);
    initData();
    // Runs after ButterKnife.bind() because it resizes mStoreTitleBar.
    fitsImmersion();
  }


  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // setCurrentItem here only has an effect if the pager already has its adapter, so the index is
    // also kept for onNext.
    restoredPosition = savedInstanceState.getInt(POSITION);
    mViewPager.setCurrentItem(restoredPosition);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the page being shown so onRestoreInstanceState() can reopen it.
    outState.putInt(POSITION, mViewPager.getCurrentItem());
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    // Selecting a tab moves the pager to the same index; the unselect and reselect callbacks below
    // do nothing.
    mViewPager.setCurrentItem(tab.getPosition());
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {
  }

}
