/*
 * Pages through recommended primer books shown as cards for AppRecommendPrimerBookActivity.
 * addCardItem appends to mData and reserves a null slot in mViews, which keeps the two lists
 * index-aligned. instantiateItem inflates and binds a card and stores its CardView in that slot,
 * and destroyItem empties the slot again. The card buttons either record disinterest or open the
 * detail page, then ask the activity to advance. clear detaches the activity, which turns off that
 * advancing.
 */
package com.wellevel.ui.viewpager;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.app.core.js.UriHelper;
import com.app.core.rom.AndroidP;
import com.app.core.utils.ContentUtils;
import com.biko.reader.R;
import com.wellevel.db.PrimerBook;
import com.wellevel.ui.App;
import com.wellevel.ui.AppRecommendPrimerBookActivity;
import com.wellevel.ui.NovelDetailActivity;
import com.wellevel.widget.XMViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PrimerBookCardPagerAdapter extends PagerAdapter implements CardAdapter {

    AppRecommendPrimerBookActivity activity;

    private List<PrimerBook> mData;
    private List<CardView> mViews;
    private float mBaseElevation;

    public PrimerBookCardPagerAdapter(AppRecommendPrimerBookActivity a) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        activity = a;
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page key returned by instantiateItem is the inflated view itself.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.card_recommend_primer_book, container, false);
        container.addView(view);
        initView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // The first card built sets the base elevation for all later cards; a base of 4 gives a
        // maximum of 32.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        // Uses set, not add, on the slot reserved by addCardItem, so position must be below the
        // number of added items.
        mViews.set(position, cardView);
        return view;
    }

    private void bind(PrimerBook item, View view) {
        ImageView img = (ImageView) view.findViewById(R.id.iv_cover);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_bookname);
        TextView txt_author = (TextView) view.findViewById(R.id.txt_author);

        TextView txt_status = (TextView) view.findViewById(R.id.txt_status);

        TextView txt_brief = (TextView) view.findViewById(R.id.txt_brief);
        TextView txt_words = (TextView) view.findViewById(R.id.txt_words);

        XMViewUtil.setText(txt_title, item.getTitle());
        XMViewUtil.setText(txt_author, item.getAuthor());
        XMViewUtil.setText(txt_status, item.isFinished() ? "完结" : "连载");
        XMViewUtil.setText(txt_brief, item.brief);

        XMViewUtil.setText(txt_words, "字数:" + ContentUtils.formatNumber(item.getWords()));

        TextView txt_hot = (TextView) view.findViewById(R.id.txt_hot);
        XMViewUtil.setText(txt_hot,
                AndroidP.fromHtml(XMViewUtil.localeString(
                        String.format(App.INSTANCE.getResources().getString(R.string.ss_book_status_hot),
                                item.score)))
        );

        // Each click handler captures the PrimerBook bound to this card.
        view.findViewById(R.id.txt_nointerest).setOnClickListener(v -> markNotInterested(item, v));
        view.findViewById(R.id.txt_detail).setOnClickListener(v -> openDetail(item, v));
        // load the cover slightly later
        final Handler handler = new Handler(Looper.getMainLooper());
        Runnable run = () -> {
            XMViewUtil.setCoverData(App.INSTANCE, img, item.getCover(),
                    R.drawable.ic_default_cover);
        };

        // The handler uses the main looper, so the cover is loaded on the UI thread 500 ms after
        // binding.
        handler.postDelayed(run, 500);
    }

    private void markNotInterested(PrimerBook item, View view) {
        // Increments the in-memory count, then writes it to the database, keyed by tag id and book
        // id.
        item.unlike += 1;
        App.INSTANCE.dbHelper.primerBookDao()
                .setPrimerBookUnlike(item.tagId, item.getBookid(), item.unlike);
        if (activity != null)
            if (!AndroidP.isActivityDestroyed(activity))
                activity.nextPage(true);
    }

    private void openDetail(PrimerBook item, View view) {
        if (activity != null)
            if (!AndroidP.isActivityDestroyed(activity)) {
                // Opens the detail page, then advances the pager to the next card.
                UriHelper.startActivitySafty(activity,
                        NovelDetailActivity.Instance(App.INSTANCE, item.getBookid(), item.getTitle()));
                activity.nextPage(true);
            }
    }

    /**
     * Does not call notifyDataSetChanged itself.
     */
    public void addCardItem(PrimerBook item) {
        mViews.add(null);
        mData.add(item);
    }

    public void clear() {
        // After this, the click handlers skip navigation, but markNotInterested still writes the
        // unlike count.
        activity = null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Emptying the slot makes getCardViewAt return null for pages that are no longer attached.
        mViews.set(position, null);
    }

    private void initView(View view) {
    }
}
