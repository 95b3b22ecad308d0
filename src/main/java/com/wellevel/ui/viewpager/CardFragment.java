/*
 * Base class for card pages. onCreateView inflates the layout from getLayoutId, finds the CardView
 * with id cardView, raises its maximum elevation, and only then calls initView, so subclasses can
 * look up views through getCardView.
 */
package com.wellevel.ui.viewpager;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.cardview.widget.CardView;

import com.app.core.LazyFragment;
import com.biko.reader.R;

public abstract class CardFragment extends LazyFragment {

    private CardView mCardView ;

    public CardFragment() {
       super();
    }

    public CardView getCardView(){
        return mCardView ;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater) {
        View mView = inflater.inflate(getLayoutId(), null, false);

        // The layout must contain a CardView with id cardView. An elevation of 2 gives a maximum
        // of 2×8=16.
        mCardView = (CardView) mView.findViewById(R.id.cardView);
        mCardView.setMaxCardElevation(mCardView.getCardElevation()
                * CardAdapter.MAX_ELEVATION_FACTOR);

        initView();
        return mView ;
    }

    @LayoutRes
    protected abstract int getLayoutId() ;
}
