/*
 * Runs a search screen. A search configuration is loaded to choose a working site, up to nine
 * sites are shown in a selectable grid, and past keywords appear as tappable tags. The search
 * button, the keyboard's search action and a tag tap all end in doSearchNovel. That method moves
 * the keyword to the front of the history, logs an event with the working site's source type and
 * opens the results activity. workingSearchModel, searchKeys and tagAdapter are shared by these
 * paths, and searching does nothing until initData's onNext has set them. The history is written
 * back to AppSettings in onDestroy.
 */
package com.wellevel.store.search;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.amazonaws.services.cognitoidentity.model.ResourceNotFoundException;
import com.app.core.BaseFragment;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.app.core.utils.ListUtil;
import com.app.core.view.adapter.vh.SimpleBookViewHolder;
import com.aws.dao.ListBookDao;
import com.aws.dao.doc.SearchSiteDoc;
import com.aws.dao.xdata.SearchConfigDao;
import com.biko.reader.R;
import com.wellevel.ad.AdHelper;
import com.wellevel.databrain.fire.UEvt;
import com.wellevel.reader.widget.SpacesItemDecoration;
import com.wellevel.service.AppRepo;
import com.wellevel.store.SimpleBookItemView;
import com.wellevel.ui.App;
import com.wellevel.ui.SearchResultListActivity;
import com.wellevel.util.AppSettings;
import com.wellevel.util.ToastUtil;
import com.wellevel.widget.XMViewUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mx.ad.v2.XFBannerV2;

public class OuterSearchFragment extends BaseFragment {
    @BindView(R.id.edit_input)
    public EditText txtInput;

    @BindView(R.id.v_search)
    public View vSearch;

    @BindView(R.id.v_search_records)
    public View searchRecordView;

    @BindView(R.id.v_flowlayout)
    public RecyclerView tagFlowLayout;

    @BindView(R.id.ll_search_error)
    public View vSearchError;

    @BindView(R.id.adView)
    public XFBannerV2 mAdView = null;

    @BindView(R.id.v_searchsites)
    public RecyclerView searchSites;

    /**
     * Set only in initData's onNext. It holds the configuration the current site grid was built
     * from.
     */
    SearchConfigDao searchConfig;

    /**
     * The site that searches go to. It is chosen in onNext and changed by tapping a grid cell. It
     * is not reset on refresh, so a chosen site survives a reload.
     */
    private SearchSiteDoc workingSearchModel = null;

    /**
     * Keyword history, newest first. tagAdapter stores this same list object, so edits here show
     * after the adapter is notified.
     */
    private List<String> searchKeys = new ArrayList<>();
    private String searchKey;
    TextTagAdapter tagAdapter;
    AppRepo appRepo = new AppRepo();

    /**
     * A null key is stored as an empty string, so initData reads a non-null key. The type is used
     * in onNext to pick a site when the key is non-empty.
     */
    public static OuterSearchFragment Instance(final String searchKey, final int type) {
        final OuterSearchFragment fragment = new OuterSearchFragment();

        final Bundle args = new Bundle();
        final String key = searchKey == null ? "" : searchKey;
        args.putInt("searchType", type);
        args.putString("searchKey", key);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the key. It writes the key into the input only when the key is non-empty and the view
     * is already bound.
     */
    public void setData(String searchKey, int searchType) {
        this.searchKey = searchKey;
        if (!TextUtils.isEmpty(this.searchKey) && txtInput != null) {
            XMViewUtil.setText(txtInput, this.searchKey);
            txtInput.setSelection(txtInput.length());
        }
    }


    /**
     * The tag holds the keyword set in onBindViewHolder. Newline, carriage return, tab and
     * backspace characters are stripped and the result is capped at 15 characters; a 20-character
     * tag searches with its first 15.
     */
    final View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String keyword = view.getTag().toString();
            keyword = keyword.replaceAll("\n", "");
            keyword = keyword.replaceAll("\r", "");
            keyword = keyword.replaceAll("\t", "");
            keyword = keyword.replaceAll("\b", "");
            if (keyword.length() > 15) {
                keyword = keyword.substring(0, 15);
            }
            txtInput.setText(keyword);
            txtInput.setSelection(txtInput.length());
            doSearchNovel(keyword);
        }
    };

    /**
     * Removing and then inserting at index 0 keeps each keyword once: history [a, b, c] searched
     * with b becomes [b, a, c].
     */
    private void doSearchNovel(String kw) {
        if (tagAdapter == null || workingSearchModel == null) {
            return;
        }
        this.searchKeys.remove(kw);
        this.searchKeys.add(0, kw);
        this.tagAdapter.setData(this.searchKeys);

        Map<String, Object> evt_search_book = new HashMap<>();
        evt_search_book.put("search_key", kw);
        evt_search_book.put("search_site", workingSearchModel.getSrcType());
        UEvt.logEvent("evt_search_book_start", evt_search_book);
        startActivity(SearchResultListActivity.InstanceForNovel(App.INSTANCE, kw, true, workingSearchModel.getSrcType()));
    }

    /**
     * Trims the text and removes braces and square brackets, so " {abc} " becomes "abc". Unlike
     * the tag and keyboard paths, this path does not cap the length at 15.
     */
    @OnClick(R.id.iv_search)
    public void doSearch() {
        String kw = txtInput.getText().
                toString().trim().replace("\\s", "")
                .replace("{", "").replace("}", "").replace("[", "").replace("]", "");
        // An empty keyword shows a hint toast instead of searching.
        if (TextUtils.isEmpty(kw)) {
            ToastUtil.showToast(App.INSTANCE.getResources().getString(R.string.hint_search_kw_tip));
            return;
        }
        doSearchNovel(kw);
    }

    /**
     * Empties the shared history in place. It expects tagAdapter to exist, which is the case only
     * after initSearchView has run.
     */
    @OnClick(R.id.iv_delete_search)
    public void doDelete() {
        this.searchKeys.clear();
        this.tagAdapter.setData(this.searchKeys);
    }

    /**
     * Replaces the search input and history area with the configuration-error view.
     */
    private void showSearchConfigErrorView() {
        vSearchError.setVisibility(View.VISIBLE);
        vSearch.setVisibility(View.GONE);
        searchRecordView.setVisibility(View.GONE);
    }

    private void hideSeachConfigErrorView() {
        vSearchError.setVisibility(View.GONE);
        vSearch.setVisibility(View.VISIBLE);
        searchRecordView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the arguments, with type 3 when none is given, and loads the search configuration
     * through RxUtil.IO2Main. A null configuration falls back to the defaults. A disabled one
     * raises ResourceNotFoundException, which onError turns into the configuration-error view. Any
     * other failure shows the generic error view.
     */
    @Override
    public void initData() {
        searchKey = getArguments().getString("searchKey", "");

        final int searchType = getArguments().getInt("searchType", 3);
        RxUtil.<SearchConfigDao>IO2Main(emitter -> {
            SearchConfigDao config = App.INSTANCE.getSearchConfig();
            if (config == null) {
                config = SearchConfigDao.defaults();
            }
            final List<SearchSiteDoc> list = config.getSearchSiteList();
            // An empty site list gets the built-in site, so there is a site to select.
            if (list.isEmpty()) list.add(0, SearchSiteDoc.builtin());
            if (config == null || !config.enabled()) {
                throw new ResourceNotFoundException("");
            }
            emitter.onNext(config);
        }).subscribe(new EmptyObserver<SearchConfigDao>() {
            @Override
            public void onError(Throwable e) {
                setLoadViewEnable(false, false);
                if (e instanceof ResourceNotFoundException) {
                    showSearchConfigErrorView();
                    initAdmobAD();
                } else {
                    setErrorViewEnable(true, false);
                }
            }

            // The disposable is handed to the fragment for cleanup. The views are reset to a plain
            // loading state before the result arrives.
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                hideSeachConfigErrorView();
                setEmpyViewEnable(false);
                setErrorViewEnable(false, false);
                setLoadViewEnable(true, false);
            }

            // Copies the site list so that removing the default site leaves the configuration's
            // own list unchanged. With [A, B] and default A the grid gets [B], while [A] stays
            // [A].
            @Override
            public void onNext(SearchConfigDao search) {
                setLoadViewEnable(false, false);
                searchConfig = search;
                List<SearchSiteDoc> data = new ArrayList<>(searchConfig.getSearchSiteList());
                if (searchConfig.getDefaultSearchDoc() != null && data.size() > 1) {
                    data.remove(searchConfig.getDefaultSearchDoc());
                }
                // A site matching the stored type is looked up only when a search key was passed
                // in. Otherwise the earlier or first site is used.
                if (!TextUtils.isEmpty(searchKey)) {
                    workingSearchModel = searchConfig.getSearchSiteByType(searchType);
                }
                if (workingSearchModel == null) {
                    workingSearchModel = data.get(0);
                }
                if (!TextUtils.isEmpty(searchKey)) {
                    XMViewUtil.setText(txtInput, searchKey);
                    txtInput.setSelection(txtInput.length());
                }
                // The input hint follows the working site.
                txtInput.setHint(XMViewUtil.localeString(workingSearchModel.getSearchHint()));
                initSearchView(data);
            }
        });
    }

    /**
     * A holder with no state of its own. The item view itself is the TextView.
     */
    static public class TextViewHolder extends RecyclerView.ViewHolder {
        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Shows the keyword history as tags. setData keeps the caller's list rather than a copy.
     */
    private class TextTagAdapter extends RecyclerView.Adapter<TextViewHolder> {
        private List<String> products = new ArrayList<>();

        public void setData(List<String> list) {
            this.products = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        @Override
        public void onBindViewHolder(TextViewHolder holder, int position) {
            // The tag carries the keyword that tagClickListener reads back. Size and padding are
            // set on every bind.
            TextView v = (TextView) holder.itemView;

            v.setTag(products.get(position));
            v.setTextSize(14);
            v.setGravity(Gravity.CENTER);
            v.setPadding(30, 20, 30, 20);
            v.setOnClickListener(tagClickListener);
            XMViewUtil.setText(v, products.get(position));
        }

        @NonNull
        @Override
        public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent ignores the layout parameters of the XML root.
            final TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.ss_recommend_search_key_text, null, false);
            TextViewHolder holder = new TextViewHolder(view);
            return holder;
        }
    }

    /**
     * One grid cell per site. A tap makes that cell's site the working site and rebinds every
     * cell, so the highlight moves to it.
     */
    public class MasonryView extends RecyclerView.ViewHolder {
        TextView textView;
        SearchSiteDoc searchSite;

        public MasonryView(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
            textView.setBackgroundColor(0xFFF2F2F2);
            textView.setTextColor(0xFF444444);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    outerFragment().workingSearchModel = searchSite;
                    searchSites.getAdapter().notifyDataSetChanged();
                }
            });
        }

        /**
         * The working site is matched by reference. The vertical padding is 1.2 times the text
         * size, so 40px text gets 48px above and below.
         */
        public void setData(SearchSiteDoc product) {
            this.searchSite = product;
            int textSize = (int) textView.getTextSize();
            if (product != workingSearchModel) {
                textView.setBackgroundColor(0xCCEEEEEE);
            } else {
                textView.setBackgroundResource(R.drawable.ss_search_site_selected_drawable);
            }
            textView.setPadding(0, (int) (textSize * 1.2f), 0, (int) (textSize * 1.2f));
            XMViewUtil.setText(textView, product.getName());
            textView.setShadowLayer(2, 2, 2, 0x0FFEEEEE);
        }

        /**
         * Gives the click listener access to the enclosing fragment.
         */
        final OuterSearchFragment outerFragment() {
            return OuterSearchFragment.this;
        }
    }

    /**
     * Adapter for the site grid. It binds each SearchSiteDoc to a MasonryView.
     */
    private class MasonryAdapter extends RecyclerView.Adapter<MasonryView> {

        private List<SearchSiteDoc> products;

        public MasonryAdapter(List<SearchSiteDoc> products) {
            this.products = products;
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        @Override
        public void onBindViewHolder(MasonryView holder, int position) {
            holder.setData(products.get(position));
        }

        @NonNull
        @Override
        public MasonryView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Inflated against the parent, then forced to full width and content height to fill
            // its grid column.
            final View tv = LayoutInflater.from(parent.getContext()).inflate(R.layout.ss_recommend_search_key_text, parent, false);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new MasonryView(tv);
        }
    }

    /**
     * Binds each ListBookDao's id, title and cover into a SimpleBookViewHolder. Each holder gets a
     * newly created SimpleBookItemView.
     */
    private class SimpleBookAdapter extends RecyclerView.Adapter<SimpleBookViewHolder> {

        private List<ListBookDao> products = new ArrayList<>();

        public void setData(List<ListBookDao> products) {
            this.products = products;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        @Override
        public void onBindViewHolder(SimpleBookViewHolder holder, int position) {
            final ListBookDao book = products.get(position);
            holder.bindData(book.getBookid(), book.getTitle(), book.getCover());
        }

        @NonNull
        @Override
        public SimpleBookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            SimpleBookItemView view = new SimpleBookItemView(getContext());
            final SimpleBookViewHolder holder = new SimpleBookViewHolder(view);
            return holder;
        }
    }

    /**
     * Hides the title bar and handles the keyboard's search action.
     */
    @Override
    public void initView() {
        setTitleBarEnable(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            txtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent e) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Applies the same cleanup and 15-character cap as a tag tap. A blank
                        // result shows the toast and still reports the action as handled.
                        String keyword = txtInput.getText().toString()
                                .replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").replaceAll("\b", "");
                        if (keyword.length() > 15) {
                            keyword = keyword.substring(0, 15);
                        }
                        if (TextUtils.isEmpty(keyword.trim())) {
                            ToastUtil.showToast(App.INSTANCE.getResources().getString(R.string.hint_search_kw_tip));
                            return true;
                        }
                        doSearchNovel(keyword);
                        handled = true;
                    }
                    // Other editor actions return false, so their default handling continues.
                    return handled;
                }
            });
        }
    }

    @Override
    public void loadingCurrentTheme() {
    }

    @Override
    public int getViewResId() {
        return R.layout.act_outer_search;
    }

    /**
     * Reloads the configuration. workingSearchModel and searchKeys are kept.
     */
    @Override
    public void refresh() {
        initData();
    }

    /**
     * Returns early when the banner is null, as it is after onDestroy. When the banner is allowed,
     * it is looked up again in mContentView before loading.
     */
    private void initAdmobAD() {
        if (mAdView == null) return;
        if (!AdHelper.Instance().isShowSearchBannerAd()) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView = mContentView.findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadData();
        }
    }

    /**
     * Builds the site grid and the three-column tag list.
     */
    private void initSearchView(final List<SearchSiteDoc> recommendNames) {
        initAdmobAD();

        initRecommendView(recommendNames);

        // Spacing is added only once, so repeated refreshes do not stack decorations.
        if (tagFlowLayout.getItemDecorationCount() == 0) {
            SpacesItemDecoration decoration = new SpacesItemDecoration(20);
            tagFlowLayout.addItemDecoration(decoration);
        }
        tagFlowLayout.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // The saved history is loaded only before the first adapter exists, so a refresh does not
        // append it twice.
        if (tagAdapter == null) {
            final List<String> keys = AppSettings.getInstance().getSearchKey();
            searchKeys.addAll(keys);
        }
        tagAdapter = new TextTagAdapter();
        tagAdapter.setData(searchKeys);
        tagFlowLayout.setAdapter(tagAdapter);
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * Passes the sites to ListUtil.randList and then keeps at most the first nine: with 12 sites,
     * nine are shown. The adapter gets its own copy of the list.
     */
    private void initRecommendView(final List<SearchSiteDoc> recomendDocs) {
        RecyclerView.Adapter adapter;
        ListUtil.randList(recomendDocs);
        List<SearchSiteDoc> showDocs = recomendDocs.size() > 9 ? new ArrayList<SearchSiteDoc>(recomendDocs.subList(0, 9)) : recomendDocs;
        searchSites.setLayoutManager(new GridLayoutManager(getContext(), 3));
        List<SearchSiteDoc> records = new ArrayList<>();
        records.addAll(showDocs);
        adapter = new MasonryAdapter(records);
        searchSites.setAdapter(adapter);
        if (searchSites.getItemDecorationCount() == 0) {
            final SpacesItemDecoration siteDecoration = new SpacesItemDecoration(10);
            searchSites.addItemDecoration(siteDecoration);
        }
        searchSites.getAdapter().notifyDataSetChanged();
    }

    /**
     * Releases the banner and repository, then saves the history so a later initSearchView
     * restores it.
     */
    @Override
    public void onDestroy() {
        if (null != mAdView) {
            mAdView.onDestroy();
        }
        mAdView = null;
        if (appRepo != null) {
            appRepo.clean();
        }
        appRepo = null;
        AppSettings.getInstance().setSearchKey(searchKeys);
        super.onDestroy();
    }

    /**
     * Forwards pause to the banner before the base class.
     */
    @Override
    public void onPause() {
        if (null != mAdView) {
            mAdView.onPause();
        }
        super.onPause();
    }

    /**
     * Forwards resume to the banner before the base class.
     */
    @Override
    public void onResume() {
        if (null != mAdView) {
            mAdView.onResume();
        }
        super.onResume();
    }
}
