/*
 * Provides the two pages of the preference flow: the tag picker at position 0 and the loading page
 * at position 1. Each page gets its own arguments bundle with the same editFlag. Both fragments
 * are created once in the constructor and handed out by position. getCardViewAt returns null for a
 * page whose view has not been created yet, because getCardView is only set in onCreateView.
 */
package com.wellevel.ui.viewpager;

import android.os.Bundle;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CardFragmentPagerAdapter extends FragmentPagerAdapter  implements CardAdapter{

    private List<CardFragment> mFragments = new ArrayList<>();

    private float mBaseElevation;

    public CardFragmentPagerAdapter(FragmentManager fm, float baseElevation,boolean editFlag) {
        super(fm);
        mBaseElevation = baseElevation;
        Fragment care = new AppIntroUserTagsFragment();
        Bundle extras = new Bundle();
        extras.putBoolean("editFlag", editFlag);
        care.setArguments(extras);
        mFragments.add((CardFragment) care);

        Fragment care2 = new AppIntroLoadingFragment();

        Bundle extras2 = new Bundle();
        extras2.putBoolean("editFlag", editFlag);
        care2.setArguments(extras2);
        mFragments.add((CardFragment) care2);
    }


    @Override
    public CardFragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mFragments.get(position).getCardView();
    }

    public void nextPage(){
    }
}
