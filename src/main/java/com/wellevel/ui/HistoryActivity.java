/*
 * Hosts the reading history in a ViewPager with a single HistoryFragment page and a MagicIndicator
 * tab strip bound to it. The titles array sets both the pager's page count and the navigator's tab
 * count, so one more title adds a page and a tab together, and since getItem ignores its index
 * every page would be a new HistoryFragment. When the device supports it, the title bar is
 * stretched under a translucent status bar before the pager is set up.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.app.core.BaseActivity;
import com.app.core.PApp;
import com.app.core.qmui.QMUIStatusBarHelper;
import com.app.core.utils.UIUtils;
import com.biko.reader.R;
import com.library.indicator.MagicIndicator;
import com.library.indicator.ViewPagerHelper;
import com.library.indicator.buildins.commonnavigator.CommonNavigator;
import com.library.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.library.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.library.indicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.library.indicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.library.indicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.mario.MarioResourceHelper;

/**
 * Reading history: one "阅读记录" page holding HistoryFragment under the store-style title bar.
 */
public class HistoryActivity extends BaseActivity {

  /**
   * Read by fitsImmersion, which grows its height and top padding.
   */
  View mStoreTitleBar;
  MagicIndicator mMagicIndicator;
  ViewPager mViewPager;

  public static Intent Instance(Context context) {
    Intent intent = new Intent(context, HistoryActivity.class);
    // NEW_TASK: callers start it from the application context.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return intent;
  }

  public void back() {
    finish();
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ss_main_sub_act);
    // Binding must come before fitsImmersion and the pager setup, which use the bound views.
    ButterKnife.bind(this);
    // The shared layout carries a search view, hidden on this screen.
    findViewById(R.id.search).setVisibility(View.GONE);
    fitsImmersion();
    final String[] titles = {getString(R.string.history_read_record)};
    // FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs only
    // when a page's fragment does not exist yet.
    mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
      @NonNull
      @Override
      public Fragment getItem(int i) {
        return new HistoryFragment();
      }

      @Override
      public int getCount() {
        return titles.length;
      }
    });
    CommonNavigator navigator = new CommonNavigator(context);
    navigator.setAdapter(new CommonNavigatorAdapter() {
      @Override
      public int getCount() {
        return titles.length;
      }

      @NonNull
      @Override
      public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(2);
        indicator.setColors(getResources().getColor(R.color.white));
        // Sizes are in dp converted by UIUtils.dp2px: a 16 × 4 dp line with 2 dp corner radius and
        // a 4 dp offset.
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
        // Both colours are white, so a tab looks the same selected or not.
        title.setSelectedColor(getResources().getColor(R.color.white));
        title.setNormalColor(getResources().getColor(R.color.white));
        // The font from App is used when present; otherwise the view keeps its default typeface.
        Typeface typeface = App.INSTANCE.getWebFont();
        if (typeface != null) title.setTypeface(typeface);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setText(titles[index]);
        title.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // false switches pages without the scroll animation.
            mViewPager.setCurrentItem(index, false);
          }
        });
        return title;
      }
    });
    mMagicIndicator.setNavigator(navigator);
    // Links page changes to the indicator so its line follows swipes and taps.
    ViewPagerHelper.bind(mMagicIndicator, mViewPager);
  }

  /** Same as LoveChannelActivity: the title bar grows under a translucent status bar. */
  private void fitsImmersion() {
    // Only when the status bar can be made translucent; otherwise the layout is left unchanged.
    if (QMUIStatusBarHelper.supportTranslucent()) {
      int statusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(PApp.getApp());
      ViewGroup.LayoutParams titleLayoutParams = mStoreTitleBar.getLayoutParams();
      // Height and top padding grow by the same status bar height, so the bar's content keeps its
      // place below the status bar. Example: a 48 px bar with a 24 px status bar becomes 72 px
      // with 24 px more top padding.
      titleLayoutParams.height += statusbarHeight;
      mStoreTitleBar.setLayoutParams(titleLayoutParams);
      mStoreTitleBar.setPadding(mStoreTitleBar.getPaddingLeft(), mStoreTitleBar.getPaddingTop() + statusbarHeight, mStoreTitleBar.getPaddingRight(), mStoreTitleBar.getPaddingBottom());
      // Tints the translucent status bar with the theme's dark primary colour, read as an
      // attribute through MarioResourceHelper.
      QMUIStatusBarHelper.translucent(this, MarioResourceHelper.getInstance(this).getColorByAttr(R.attr.custom_attr_primary_color_dark));
    }
  }
}
