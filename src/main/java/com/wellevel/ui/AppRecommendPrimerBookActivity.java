/*
 * Shows recommended primer books as swipeable shadowed cards. onCreate shows a loading view, and
 * on an IO thread it loads recommendations from the current user's shelf book ids. Back on the
 * main thread it fills PrimerBookCardPagerAdapter and the ViewPager, or closes the screen if the
 * list is empty. The public nextPage moves one card ahead, or ends the screen after the last card.
 */
package com.wellevel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.app.core.BaseActivity;
import com.app.core.content.ShelfDataHelper;
import com.app.core.js.UriHelper;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.biko.reader.R;
import com.wellevel.databrain.DataHelper;
import com.wellevel.db.PrimerBook;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.ui.viewpager.PrimerBookCardPagerAdapter;
import com.wellevel.ui.viewpager.ShadowTransformer;
import com.wellevel.util.ToastUtil;

import java.util.List;

public class AppRecommendPrimerBookActivity extends BaseActivity {

    private ViewPager mViewPager;

    private PrimerBookCardPagerAdapter mPrimerBookCardAdapter;

    private ShadowTransformer mFragmentCardShadowTransformer;

    public static Intent InstanceForUserFirstRecommend(Context context) {
        Intent intent = new Intent(context,AppRecommendPrimerBookActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public void nextPage(boolean isClosShow) {
        // mViewPager and the adapter are set only in onNext, so nextPage needs the data to have
        // loaded. With 3 cards at index 2, 2+1 >= 3, so the screen finishes.
        if ((mViewPager.getCurrentItem()+1) >= mPrimerBookCardAdapter.getCount()) {

            // Only a call with isClosShow false sends the user to the store with a toast; a true
            // call just closes at the end.
            if (!isClosShow) {
                ToastUtil.showToast("  没有更多推荐！\r\n去书城看看吧！");
                UriHelper.startActivitySafty(this, MainActivity.Companion.InstanceForStore(this));
            }

            finish();
            return;
        }

        // When not at the end, isClosShow true also reveals the close button before the pager
        // advances.
        if (isClosShow)
            findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
        mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_recommend_primerbook);

        findViewById(R.id.v_loading).setVisibility(View.VISIBLE);
        // The close button stays INVISIBLE, keeping its space in the layout, until nextPage(true)
        // shows it.
        findViewById(R.id.iv_close).setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RxUtil.<List<PrimerBook>>IO2Main(emitter -> {
            // Fetching the shelf ids and the recommendations both run inside the IO-side source,
            // off the main thread.
            emitter.onNext(DataHelper.loadFistRecommendBooks(ShelfDataHelper.getAllShelfBookIds(AccountSyncService.getCurrentUserID())));
        }).subscribe(new EmptyObserver<List<PrimerBook>>(){
            @Override
            public void onNext(List<PrimerBook> data) {

                // An empty result closes the screen before any pager setup, so
                // mPrimerBookCardAdapter stays null.
                if (data.isEmpty()) {
                    finish();
                    return;
                }

                findViewById(R.id.v_loading).setVisibility(View.GONE);

                mViewPager = findViewById(R.id.viewPager);
                mPrimerBookCardAdapter = new PrimerBookCardPagerAdapter(AppRecommendPrimerBookActivity.this);

                for (PrimerBook book : data) {
                    mPrimerBookCardAdapter.addCardItem(book);
                }

                // The transformer is built from the pager and the adapter before either is
                // attached, then set as the page transformer.
                mFragmentCardShadowTransformer = new ShadowTransformer(mViewPager,mPrimerBookCardAdapter);
                mViewPager.setAdapter(mPrimerBookCardAdapter);
                mViewPager.setPageTransformer(false, mFragmentCardShadowTransformer);
                // Keeps two pages on each side of the current card alive, so neighbouring cards
                // stay rendered for the shadow effect.
                mViewPager.setOffscreenPageLimit(2);
                mPrimerBookCardAdapter.notifyDataSetChanged();

            }

        });
    }

    @Override
    public void loadingCurrentTheme() {

    }


    @Override
    protected void onDestroy() {
        // The adapter is null if the data never arrived or was empty, hence the check before
        // clear().
        if (mPrimerBookCardAdapter!=null)mPrimerBookCardAdapter.clear();
        super.onDestroy();
    }
}
