/*
 * Drives a search screen: it resolves the search configuration, then fills the input hint, up to
 * eight random recommendation tags, a random sample of up to eight recommended books and a grid of
 * past search keys. initView reads the keyword argument and wires the keyboard search action,
 * while initData loads the config and on success calls initSearchView; a disabled config is raised
 * as ResourceNotFoundException and shows an error panel instead. The toolbar button, the keyboard
 * action and a tap on a history entry all end in doSearchNovel, which moves the key to the front
 * of the history, logs an event and opens a result screen picked by the selected radio button. The
 * history list searchKeys is shared with the history adapter and saved to settings in onDestroy.
 */
package com.wellevel.store.search;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.amazonaws.services.cognitoidentity.model.ResourceNotFoundException;
import com.app.core.BaseFragment;
import com.app.core.content.ShelfDataHelper;
import com.app.core.js.UriHelper;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.app.core.utils.ListUtil;
import com.app.core.vo.ListBook;
import com.aws.dao.doc.SearchSiteDoc;
import com.aws.dao.doc.TagDoc;
import com.aws.dao.xdata.SearchConfigDao;
import com.biko.reader.R;
import com.wellevel.ad.AdHelper;
import com.wellevel.databrain.DataHelper;
import com.wellevel.databrain.fire.UEvt;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.reader.widget.InsideLoadLayout;
import com.wellevel.reader.widget.SpacesItemDecoration;
import com.wellevel.service.AppRepo;
import com.wellevel.ui.App;
import com.wellevel.ui.SearchResultListActivity;
import com.wellevel.ui.search.OpenSearchResultActivity;
import com.wellevel.util.AppSettings;
import com.wellevel.util.ToastUtil;
import com.wellevel.widget.TopStyle1xNV;
import com.wellevel.widget.XMViewUtil;
import com.nex3z.flowlayout.FlowLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mx.ad.v2.XFBannerV2;

public class InnerSearchFragment extends BaseFragment {

    ListPopupWindow searchPopup;


    @BindView(R.id.ll_search_error)
    public View vSearchError;
    @BindView(R.id.ll_search_tags)
    public View vSearchTags;
    @BindView(R.id.v_search)
    public View vSearch;
    /**
     * Starts null and is filled by view binding; initAdmobAD returns early while it is null, and
     * onDestroy nulls it so the lifecycle calls after that skip the banner.
     */
    @BindView(R.id.adView)
    public XFBannerV2 mAdView = null;
    @BindView(R.id.v_search_records)
    public View searchRecordView;
    /**
     * Despite its name this is a FlowLayout holding the recommendation tag TextViews built in
     * initRecommendView.
     */
    @BindView(R.id.recycle_recommend_view)
    public FlowLayout recyclerView;
    @BindView(R.id.recycle_recommend_books)
    public TopStyle1xNV recyclerBooksView;
    /**
     * A RecyclerView laid out as a three-column staggered grid in initSearchView, listing the
     * search history through TextTagAdapter.
     */
    @BindView(R.id.v_flowlayout)
    public RecyclerView tagFlowLayout;

    @BindView(R.id.rb_1)
    public RadioButton rb1;
    @BindView(R.id.rb_2)
    public RadioButton rb2;
    @BindView(R.id.rb_3)
    public RadioButton rb3;

    @BindView(R.id.edit_input)
    public EditText txtInput;
    @BindView(R.id.rg_choose_site)
    public RadioGroup rgSearchServer;

    @BindView(R.id.v_recommend_loading)
    public InsideLoadLayout recommendLoading;

    @BindView(R.id.v_tags_loading)
    public InsideLoadLayout tagLoading;

    /**
     * Null until the config loads; while null doSearchNovel ignores searches. Once set it supplies
     * the input hint and the search_site value that is logged.
     */
    private SearchSiteDoc workingSearchModel = null;
    /**
     * Keyword to prefill, taken from the fragment arguments in initView or from setData, and
     * written into the input once the config arrives.
     */
    private String searchKey;
    SearchConfigDao searchConfig;
    /**
     * Search history, most recent first. The same list object is handed to TextTagAdapter, so
     * edits here show there after setData, and it is written to AppSettings in onDestroy.
     */
    private List<String> searchKeys = new ArrayList<>();

    public static InnerSearchFragment Instance(String keyword) {
        Bundle bundle = new Bundle();
        // A null keyword is stored as an empty string, which TextUtils.isEmpty treats as no
        // keyword.
        bundle.putString("searchKey", keyword != null ? keyword : "");
        InnerSearchFragment fragment = new InnerSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Always records kw, but only writes it into the input when it is non-empty and txtInput is
     * bound; otherwise the config onNext applies searchKey when it arrives.
     */
    public void setData(String kw) {
        this.searchKey = kw;
        if (!TextUtils.isEmpty(searchKey) && txtInput != null) {
            XMViewUtil.setText(txtInput, searchKey);
            txtInput.setSelection(txtInput.length());
        }
    }

    AppRepo appRepo = new AppRepo();

    TextTagAdapter tagAdapter;

    @Override
    public void initData() {
        // The emitter block resolves the config: a missing one falls back to
        // SearchConfigDao.defaults(), an empty site list gets the built-in site at index 0, and a
        // disabled config is signalled by throwing ResourceNotFoundException so onError can tell
        // it apart from other failures.
        RxUtil.<SearchConfigDao>IO2Main(emitter -> {
            SearchConfigDao config = App.INSTANCE.getSearchConfig();
            if (config == null) {
                config = SearchConfigDao.defaults();
            }
            List<SearchSiteDoc> searchSiteModels = config.getSearchSiteList();
            if (searchSiteModels.isEmpty()) {
                searchSiteModels.add(0, SearchSiteDoc.builtin());
            }
            if (config == null || !config.enabled()) {
                throw new ResourceNotFoundException("");
            }
            emitter.onNext(config);
        }).subscribe(new EmptyObserver<SearchConfigDao>() {
            @Override
            public void onError(Throwable e) {
                setLoadViewEnable(false, false);
                // A disabled config hides the search panels and the recommendation spinner but
                // still tries the banner; any other error shows the generic error view.
                if (e instanceof ResourceNotFoundException) {
                    showSearchConfigErrorView();
                    recommendLoading.setVisibility(View.GONE);
                    initAdmobAD();
                } else {
                    setErrorViewEnable(true, false);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Hands the subscription to addDisposable, then shows the search panels and the
                // loading view while hiding the empty and error views.
                addDisposable(d);
                hideSeachConfigErrorView();
                setEmpyViewEnable(false);
                setErrorViewEnable(false, false);
                setLoadViewEnable(true, false);
            }

            @Override
            public void onNext(SearchConfigDao searchConfig) {
                setLoadViewEnable(false, false);
                // The parameter shadows the field, so the qualified name is needed to store the
                // config that initSearchView reads the tags from.
                InnerSearchFragment.this.searchConfig = searchConfig;
                workingSearchModel = searchConfig.getDefaultSearchDocSafty();
                if (!TextUtils.isEmpty(searchKey)) {
                    XMViewUtil.setText(txtInput, searchKey);
                    txtInput.setSelection(txtInput.length());
                }
                txtInput.setHint(XMViewUtil.localeString(workingSearchModel.getSearchHint()));
                rgSearchServer.setVisibility(View.VISIBLE);
                // Maps each radio button to the type code doSearchNovel dispatches on: rb_1 to
                // 258, rb_2 to 259, rb_3 to 260; any other id keeps the current value.
                rgSearchServer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int id) {
                        if (id == R.id.rb_1) {
                            selectSearchType = 258;
                        } else if (id == R.id.rb_2) {
                            selectSearchType = 259;
                        } else if (id == R.id.rb_3) {
                            selectSearchType = 260;
                        }
                    }
                });
                initSearchView();
            }
        });
    }

    private void showSearchConfigErrorView() {
        vSearchError.setVisibility(View.VISIBLE);
        vSearchTags.setVisibility(View.GONE);
        vSearch.setVisibility(View.GONE);
        searchRecordView.setVisibility(View.GONE);
    }

    private void hideSeachConfigErrorView() {
        vSearchError.setVisibility(View.GONE);
        vSearchTags.setVisibility(View.VISIBLE);
        vSearch.setVisibility(View.VISIBLE);
        searchRecordView.setVisibility(View.VISIBLE);
    }

    /**
     * Reached both on a disabled config and from initSearchView. When AdHelper turns the search
     * banner off it is hidden; otherwise it is looked up again in mContentView, shown and loaded.
     */
    private void initAdmobAD() {
        if (mAdView == null) {
            return;
        }
        if (!AdHelper.Instance().isShowSearchBannerAd()) {
            mAdView.setVisibility(View.GONE);
            return;
        }
        mAdView = mContentView.findViewById(R.id.adView);
        mAdView.setVisibility(View.VISIBLE);
        mAdView.loadData();
    }

    private void initSearchView() {
        initAdmobAD();
        tagLoading.setVisibility(View.GONE);
        initRecommendView(searchConfig.getSearchTags());
        // Recommended books come from the current user's shelf book ids; any exception is printed
        // and an empty list is emitted instead, so onNext still runs and hides the spinner.
        RxUtil.<List<ListBook>>IO2Main(en -> {
            List<ListBook> demo = new ArrayList<>();
            try {
                demo.addAll(DataHelper.loadSearchRecommendBooks(ShelfDataHelper.getAllShelfBookIds(AccountSyncService.getCurrentUserID())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            en.onNext(demo);
        }).subscribe(new EmptyObserver<List<ListBook>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                recyclerBooksView.setVisibility(View.GONE);
                recommendLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable e) {
                recommendLoading.setVisibility(View.GONE);
            }

            @Override
            public void onNext(List<ListBook> bookModels) {
                recyclerBooksView.setVisibility(View.VISIBLE);
                recommendLoading.setVisibility(View.GONE);
                initRecommendBooksView(bookModels);
            }
        });

        // refresh reruns initData and so this method, so the spacing decoration is added only when
        // none exists, or the spacing would stack.
        if (tagFlowLayout.getItemDecorationCount() == 0) {
            SpacesItemDecoration itemDecoration = new SpacesItemDecoration(20);
            tagFlowLayout.addItemDecoration(itemDecoration);
        }
        tagFlowLayout.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // History is read from settings only on the first run, while tagAdapter is still null; on
        // later runs searchKeys already holds it, and reading again would append duplicates.
        if (tagAdapter == null) {
            List<String> historys = AppSettings.getInstance().getSearchKey();
            searchKeys.addAll(historys);
        }
        // A fresh adapter is built on each run, but it wraps the same searchKeys list.
        tagAdapter = new TextTagAdapter();
        tagAdapter.setData(searchKeys);
        tagFlowLayout.setAdapter(tagAdapter);
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * Full recommended-book list, kept so the hyh button can draw a new sample without reloading.
     */
    private List<ListBook> recommendLists = new ArrayList<>();

    /**
     * Null is treated as an empty list; the books are copied into recommendLists and a first
     * sample is drawn.
     */
    private void initRecommendBooksView(List<ListBook> remommendBooks) {
        if (remommendBooks == null) {
            remommendBooks = new ArrayList<>();
        }
        recommendLists.clear();
        recommendLists.addAll(remommendBooks);
        doHyh();
    }

    private void doHyh() {
        // randList gets a copy, so recommendLists itself is not reordered; at most the first eight
        // are kept, so 12 books show 8 and 5 books show all 5.
        List<ListBook> hyhList = new ArrayList<>(recommendLists);
        ListUtil.randList(hyhList);
        if (hyhList.size() > 8) {
            hyhList = hyhList.subList(0, 8);
        }
        recyclerBooksView.bindData(hyhList, true);
    }


    @OnClick(R.id.rtv_metarial_ripple_hyh)
    public void hyh() {
        doHyh();
    }


    /**
     * Unlike doHyh, randList is given the config's tag list itself. At most eight tags are kept,
     * copied into a new list when cut, and removeAllViews first makes a refresh replace the old
     * tags instead of adding to them. Each tag becomes an inflated TextView whose click opens the
     * tag's uri_data.
     */
    private void initRecommendView(List<TagDoc> sztag) {
        ListUtil.randList(sztag);
        List<TagDoc> list = sztag;
        if (sztag.size() > 8) {
            list = new ArrayList<>(sztag.subList(0, 8));
        }
        recyclerView.removeAllViews();
        for (TagDoc xiTags : list) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView txt = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.ss_recommend_search_key_text, null, false);
            txt.setTag(xiTags);
            txt.setOnClickListener(v -> openSearchTag(xiTags, v));
            XMViewUtil.setText(txt, xiTags.getTitle());
            recyclerView.addView(txt, params);
        }
    }


    public static class TextViewHolder extends RecyclerView.ViewHolder {

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Lists history strings. setData keeps the given list by reference, not a copy, so after
     * initSearchView products and searchKeys are the same object.
     */
    private class TextTagAdapter extends RecyclerView.Adapter<TextViewHolder> {

        private List<String> products = new ArrayList<>();

        public TextTagAdapter() {
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        public void setData(List<String> arrays) {
            products = arrays;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(TextViewHolder holder, int position) {
            // Each item is styled in code and stores its string as the view tag, which
            // tagClickListener reads back.
            TextView text = (TextView) holder.itemView;
            text.setTag(products.get(position));
            text.setTextSize(14);
            text.setGravity(Gravity.CENTER);
            text.setPadding(30, 20, 30, 20);
            text.setOnClickListener(tagClickListener);
            XMViewUtil.setText(text, products.get(position));
        }

        @Override
        public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView txt = (TextView) LayoutInflater.from(InnerSearchFragment.this.getContext()).inflate(R.layout.ss_recommend_search_key_text, null, false);
            return new TextViewHolder(txt);
        }
    }

    final View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Strips newline, carriage return, tab and backspace characters from the entry, cuts
            // it to 15 characters, puts it in the input and searches; a 20-character entry
            // searches only its first 15.
            String strTag = v.getTag().toString();
            strTag = strTag.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").replaceAll("\b", "");
            if (strTag.length() > 15) {
                strTag = strTag.substring(0, 15);
            }
            txtInput.setText(strTag);
            txtInput.setSelection(txtInput.length());
            doSearchNovel(strTag);
        }
    };

    private void openSearchTag(TagDoc xiTags, View view) {
        try {
            // Any parse or open failure is printed and swallowed, so a bad uri_data leaves the
            // screen as it was.
            Uri uri = Uri.parse(xiTags.uri_data);
            UriHelper.openUri(getContext(), uri, "searchTag");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void doSearchNovel(String key) {
        // Does nothing until the history adapter exists and the config has loaded.
        if (tagAdapter == null || workingSearchModel == null) {
            return;
        }
        // Moves the key to the front, removing its earlier copy first so it is not listed twice;
        // history [a, b] searched with b becomes [b, a].
        searchKeys.remove(key);
        searchKeys.add(0, key);
        tagAdapter.setData(searchKeys);
        Map<String, Object> params = new HashMap<>();
        params.put("search_key", key);
        params.put("search_site", workingSearchModel.getSrcType());
        UEvt.logEvent("evt_search_book_start", params);
        // 258 and 259 both open SearchResultListActivity and pass the code on; 260 opens
        // OpenSearchResultActivity without it; any other value opens nothing.
        switch (selectSearchType) {
            case 258:
                startActivity(SearchResultListActivity.InstanceForNovel(App.INSTANCE, key, false, selectSearchType));
                break;
            case 259:
                startActivity(SearchResultListActivity.InstanceForNovel(App.INSTANCE, key, false, selectSearchType));
                break;
            case 260:
                startActivity(OpenSearchResultActivity.Companion.InstanceForNovel(App.INSTANCE, key));
                break;
            default:
                break;
        }
    }

    @Override
    public void loadingCurrentTheme() {

    }

    @Override
    public int getViewResId() {
        return R.layout.search_act;
    }


    //历史搜索记录
    @OnClick((R.id._clear_btn))
    public void doDelete() {
        // Empties the shared history list in place, so the cleared list is also what onDestroy
        // saves. Needs tagAdapter, which is set once initSearchView has run.
        searchKeys.clear();
        tagAdapter.setData(searchKeys);
    }

    @OnClick(R.id.toolbar_right_button)
    public void doSearch() {
        // Trims, then removes braces and brackets before the empty check: "[abc]" searches abc,
        // while "{}" becomes empty and shows the hint toast. Unlike the keyboard path, no
        // 15-character cap is applied.
        String key = txtInput.getText().toString().trim();
        key = key.replace("\\s", "")
                .replace("{", "").replace("}", "")
                .replace("[", "").replace("]", "");
        if (TextUtils.isEmpty(key)) {
            ToastUtil.showToast(App.INSTANCE.getResources().getString(R.string.hint_search_kw_tip));
            return;
        }
        doSearchNovel(key);
    }

    /**
     * Type code read by doSearchNovel; it starts at 258, the same code rb_1 selects.
     */
    private int selectSearchType = 258;

    @Override
    public void initView() {
        // Needs arguments to be set, as Instance does, since getArguments() is dereferenced
        // directly.
        searchKey = getArguments().getString("searchKey", "");
        setTitleBarEnable(false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.CUPCAKE) {
            txtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, final int actionId, final KeyEvent event) {
                    // Only the keyboard search action is handled and consumed; returning false
                    // leaves other actions to default handling. The text loses control characters
                    // and is cut to 15 characters, the trimmed text is checked for emptiness, and
                    // the untrimmed keyword is searched.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String keyword = txtInput.getText().toString().replaceAll("\n", "")
                                .replaceAll("\r", "").replaceAll("\t", "").replaceAll("\b", "");
                        if (keyword.length() > 15) {
                            keyword = keyword.substring(0, 15);
                        }
                        if (TextUtils.isEmpty(keyword.trim())) {
                            ToastUtil.showToast(App.INSTANCE.getResources().getString(R.string.hint_search_kw_tip));
                            return true;
                        }
                        doSearchNovel(keyword);
                        return true;
                    }
                    return false;
                }
            });
        }
        rb1.setTag(workingSearchModel);
        rb2.setVisibility(View.VISIBLE);
        rb3.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        // The banner is resumed before the base class resumes, and in onPause paused before it
        // pauses.
        if (mAdView != null) {
            mAdView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.onPause();
        }
        super.onPause();
    }

    /**
     * Releases the banner, the repository and any open popup, then saves searchKeys so the next
     * initSearchView reads the history back from AppSettings.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.onDestroy();
        }
        mAdView = null;
        if (appRepo != null) {
            appRepo.clean();
        }
        appRepo = null;
        if (searchPopup != null && searchPopup.isShowing()) {
            searchPopup.dismiss();
        }
        searchPopup = null;

        AppSettings.getInstance().setSearchKey(searchKeys);

        super.onDestroy();
    }

    @Override
    public void refresh() {
        // Reruns the whole config load; the guards in initSearchView keep the spacing decoration
        // and the loaded history from being added twice.
        initData();
    }
}
