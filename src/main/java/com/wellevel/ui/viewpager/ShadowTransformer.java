package com.wellevel.ui.viewpager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

/**
 * Lifts the card in focus: while the pager scrolls, the card being left sinks from the maximum
 * elevation (base times MAX_ELEVATION_FACTOR) to the base elevation and the card being reached
 * rises the other way.
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private final CardAdapter mAdapter;
    private float mLastOffset;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mAdapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // The elevation is set from onPageScrolled, which knows which card is which.
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int current;
        int next;
        float progress;
        // positionOffset falling means the user moves back toward page `position`.
        if (mLastOffset > positionOffset) {
            current = position + 1;
            next = position;
            progress = 1 - positionOffset;
        } else {
            current = position;
            next = position + 1;
            progress = positionOffset;
        }
        mLastOffset = positionOffset;
        if (current > mAdapter.getCount() - 1 || next > mAdapter.getCount() - 1) return;

        float base = mAdapter.getBaseElevation();
        float extra = base * (CardAdapter.MAX_ELEVATION_FACTOR - 1);
        CardView currentCard = mAdapter.getCardViewAt(current);
        if (currentCard != null) currentCard.setCardElevation(base + extra * (1 - progress));
        CardView nextCard = mAdapter.getCardViewAt(next);
        if (nextCard != null) nextCard.setCardElevation(base + extra * progress);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
