/*
 * Hosts a pager of preference cards whose pages come from CardFragmentPagerAdapter, with
 * ShadowTransformer attached as the page transformer. The boolean extra set by Instance decides
 * the mode. When it is true, the title bar shows and back presses close the screen. When it is
 * false, the title bar is gone and back presses are ignored. The same flag is passed on to the
 * adapter. Opening the screen also switches off the preference tip dialog flag in AppSettings.
 */
package com.wellevel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.app.core.BaseActivity;
import com.app.core.view.TitleBar;
import com.biko.reader.R;
import com.wellevel.ui.viewpager.CardFragmentPagerAdapter;
import com.wellevel.ui.viewpager.ShadowTransformer;
import com.wellevel.util.AppSettings;
import com.library.indicator.buildins.UIUtil;

public class UserPerferencesActivity extends BaseActivity {
    /**
     * Builds the launch intent. The flags clear any activities above an existing instance, and
     * onCreate reads edit_flag back with false as the default.
     */
    public static Intent Instance(Context context,boolean editFlag){
        Intent it = new Intent(context, UserPerferencesActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("edit_flag", editFlag);
        return it;
    }

    boolean editFlag;
    private ViewPager mViewPager;
    private CardFragmentPagerAdapter mFragmentCardAdapter;
    private ShadowTransformer mFragmentCardShadowTransformer;

    /**
     * Advances one page from the current one; it relies on mViewPager, which is set in onCreate.
     */
    public void nextPage() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);
    }

    @Override
    public void onBackPressed() {
        if (editFlag) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_perfenercens);
        this.editFlag = getIntent().getBooleanExtra("edit_flag", false);
        AppSettings.getInstance().setShowUserPerferenceTipDialog(false);

        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setVisibility(this.editFlag ? View.VISIBLE : View.GONE);
        titleBar.setMiddleText(R.string.str_user_preferences);
        titleBar.hideRightView();
        titleBar.setLeftImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        mFragmentCardAdapter = new CardFragmentPagerAdapter(getSupportFragmentManager(),
                UIUtil.dip2px(this, 2.0),editFlag);
        mFragmentCardShadowTransformer = new ShadowTransformer(mViewPager, mFragmentCardAdapter);

        mViewPager.setAdapter(mFragmentCardAdapter);
        mViewPager.setPageTransformer(false, mFragmentCardShadowTransformer);
        // Keeps up to two pages on each side of the current one alive instead of the default of
        // one.
        mViewPager.setOffscreenPageLimit(2);
        mFragmentCardAdapter.notifyDataSetChanged();
    }
}
