/*
 * A title bar for the main screens that inflates its own layout, binds its child views with
 * ButterKnife and offers setters for the avatar, title and icons. Tapping the avatar posts an
 * EventBus Message and then notifies the optional callback. Search and history taps start their
 * activities directly. showBookShelfManagerMode switches to a shelf-editing look whose close and
 * all buttons get their listeners from setOnCloseClick and setOnAllClick.
 */
package com.app.core.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.core.image.GlideUtil;
import com.biko.reader.R;
import com.wellevel.ui.App;
import com.wellevel.ui.HistoryActivity;
import com.wellevel.ui.SearchActivity;
import com.wellevel.widget.XMViewUtil;
import com.library.radiusview.RadiusImageView;

import org.greenrobot.eventbus.EventBus;

public class MainTitleBar extends ConstraintLayout {

    /**
     * This class only ever invokes onHead; the search and history handlers never call back.
     */
    public interface MainTitleBarCallback {
        void onHead();

        void onSearch();

        void onReadHistory();
    }

    MainTitleBarCallback callback;

    @BindView(R.id.head)
    RadiusImageView mHead;

    @BindView(R.id.title)
    TextView        mTitle;

    @BindView(R.id.search)
    ImageView       mSearch;

    @BindView(R.id.read_history)
    ImageView       mReadHistory;

    @BindView(R.id.close)
    TextView        mClose;

    @BindView(R.id.all)
    TextView        mAll;


    /**
     * Unlike the two-argument constructor, this one does not inflate the layout or bind the views.
     */
    public MainTitleBar(Context context) {
        super(context, null);
    }

    public MainTitleBarCallback getCallback() {
        return callback;
    }

    @OnClick(R.id.head)
    public void head() {
        // This is posted to the default EventBus even when no callback is set, with 1793 as the
        // Message's what value.
        EventBus.getDefault().post(Message.obtain(null, 1793));
        if (callback != null) {
            callback.onHead();
        }
    }

    @OnClick(R.id.read_history)
    public void readHistory() {
        // The activity is started with the application instance as context rather than this view's
        // context.
        App.INSTANCE.startActivity(HistoryActivity.Instance(App.INSTANCE));
    }

    @OnClick(R.id.search)
    public void search() {
        getContext().startActivity(SearchActivity.Instance(getContext()));
    }

    public void setAllText(String text) {
        mAll.setText(text);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public MainTitleBar setCallback(MainTitleBarCallback callback) {
        this.callback = callback;
        return this;
    }

    public void setHeadUrl(String uri) {
        GlideUtil.load(getContext(), uri, R.drawable.ic_nav_bar_head, mHead);
    }
    public void setHeadVisible(boolean visible) {
        mHead.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnAllClick(View.OnClickListener listener) {
        mAll.setOnClickListener(listener);
    }

    public void setOnCloseClick(View.OnClickListener listener) {
        mClose.setOnClickListener(listener);
    }

    public void setReadHistoryVisible(boolean visible) {
        mReadHistory.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSearchVisible(boolean visible) {
        mSearch.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(@StringRes int resId) {
        XMViewUtil.setText(mTitle, getResources().getString(resId));
    }

    public MainTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.act_main_title_bar_layout, this);
        // Binding must follow inflation because the bound views are children just inflated into
        // this bar, and the typeface can only be set once mTitle is bound.
        ButterKnife.bind(this, this);
        mTitle.setTypeface(App.INSTANCE.getWebFont());
    }

    public void setTitle(String title) {
        XMViewUtil.setText(mTitle, title);
    }

    /**
     * Shows close and all, hides the avatar, search and history icons, and sets the shelf-manager
     * title. The individual visibility setters can still change these afterwards.
     */
    public void showBookShelfManagerMode() {
        mClose.setVisibility(View.VISIBLE);
        mAll.setVisibility(View.VISIBLE);
        mTitle.setText(App.INSTANCE.getResources().getString(R.string.nav_title_shelf_mgr));
        mHead.setVisibility(View.GONE);
        mSearch.setVisibility(View.GONE);
        mReadHistory.setVisibility(View.GONE);
    }
}
