/*
 * Fills a store recommendation page from one HomeDataV3 object: up to four rank rows, an
 * auto-turning banner, a scrolling strip and seven book sections. initData(), and a sticky bus
 * message whose what is 2312, read that object off the main thread, first from the repository
 * cache and then from the assets-backed cache. reload() instead fetches it through a fresh AppRepo
 * and enables pull-to-refresh, which calls reload() again. Both paths end in setData(), which
 * keeps the object in mHomeData and hands it to setData1 through setData7 in turn. Each book list
 * is copied and passed through ListUtil.randList before the first entries are taken for the slots.
 */
package com.wellevel.store;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.core.BaseFragment;
import com.app.core.PApp;
import com.app.core.bb.BannerFrame;
import com.app.core.bb.HomeDataV3;
import com.app.core.bb.RankDoc;
import com.app.core.js.UriHelper;
import com.app.core.rom.AndroidP;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.app.core.utils.ListUtil;
import com.app.core.vo.ListBook;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.biko.reader.R;
import com.wellevel.ad.AdHelper;
import com.wellevel.databrain.fire.ContentPersonalizeHelper;
import com.wellevel.service.AppRepo;
import com.wellevel.ui.App;
import com.wellevel.ui.LoveChannelActivity;
import com.wellevel.util.AppSettings;
import com.wellevel.util.CacheHelper;
import com.wellevel.util.ToastUtil;
import com.wellevel.widget.TopStyle1xNV;
import com.wellevel.widget.XMViewUtil;
import com.mario.MarioResourceHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.mx.ad.v2.XFBannerV2;

public class Tab2StoreTJFragment extends BaseFragment {
    /**
     * Pull-to-refresh is left disabled on the cache path in initData and enabled only after
     * reload() succeeds.
     */
    @BindView(R.id.pull_refresh_list)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.iv_rank_top1)
    public ImageView ivRankTop1;
    @BindView(R.id.txt_top1)
    public TextView txtTop1;

    @BindView(R.id.iv_rank_top2)
    public ImageView ivRankTop2;
    @BindView(R.id.txt_top2)
    public TextView txtTop2;

    @BindView(R.id.iv_rank_top3)
    public ImageView ivRankTop3;
    @BindView(R.id.txt_top3)
    public TextView txtTop3;

    @BindView(R.id.iv_rank_top4)
    public ImageView ivRankTop4;
    @BindView(R.id.txt_top4)
    public TextView txtTop4;

    /**
     * Row container for the first rank entry; setData toggles its visibility and sets its click
     * listener, and the bound text and image views sit inside it.
     */
    @BindView(R.id.v_rank_top1)
    View vTop1;

    @BindView(R.id.v_rank_top2)
    View vTop2;

    @BindView(R.id.v_rank_top3)
    View vTop3;

    @BindView(R.id.v_rank_top4)
    View vTop4;

    /*标题*/
    @BindView(R.id.txt_top1_title)
    public TextView txtTop1Title;
    @BindView(R.id.txt_top2_title)
    public TextView txtTop2Title;
    @BindView(R.id.txt_top3_title)
    public TextView txtTop3Title;
    @BindView(R.id.txt_top4_title)
    public TextView txtTop4Title;
    @BindView(R.id.txt_top5_title)
    public TextView txtTop5Title;
    @BindView(R.id.txt_top6_title)
    public TextView txtTop6Title;
    @BindView(R.id.txt_top7_title)
    public TextView txtTop7Title;
    @BindView(R.id.txt_rank_title)
    public TextView txtRankTitle;

    /*更多按钮*/
    @BindView(R.id.txt_more_1)
    public TextView txtMore1;
    @BindView(R.id.txt_more_2)
    public TextView txtMore2;
    @BindView(R.id.txt_more_3)
    public TextView txtMore3;
    @BindView(R.id.txt_more_4)
    public TextView txtMore4;
    @BindView(R.id.txt_more_5)
    public TextView txtMore5;
    @BindView(R.id.txt_more_6)
    public TextView txtMore6;
    @BindView(R.id.txt_more_7)
    public TextView txtMore7;
    /**
     * Banner pager; it is made INVISIBLE rather than GONE when there are no banners, so its space
     * in the layout stays reserved.
     */
    @BindView(R.id.banner)
    ConvenientBanner bannerView;

    /*滚动*/
    @BindView(R.id.topStyle1)
    TopStyle1xNV topStyle1;

    /*s1-7个系列图书*/
    @BindView(R.id.s_base_book_1)
    public SimpleBookItemView s1BaseBook1;
    @BindView(R.id.s_base_book_2)
    public SimpleBookItemView s1BaseBook2;
    @BindView(R.id.s_base_book_3)
    public SimpleBookItemView s1BaseBook3;

    @BindView(R.id.s2_base_book_1)
    public SimpleBookItemView s2BaseBook1;
    @BindView(R.id.s2_base_book_2)
    public SimpleBookItemView s2BaseBook2;
    @BindView(R.id.s2_base_book_3)
    public SimpleBookItemView s2BaseBook3;

    @BindView(R.id.s3_base_book_1)
    public BaseBookItemView s3BaseBook1;
    @BindView(R.id.s3_base_book_2)
    public BaseBookItemView s3BaseBook2;
    @BindView(R.id.s3_base_book_3)
    public BaseBookItemView s3BaseBook3;
    @BindView(R.id.s3_base_book_4)
    public BaseBookItemView s3BaseBook4;
    @BindView(R.id.s3_base_book_5)
    public BaseBookItemView s3BaseBook5;

    @BindView(R.id.s4_base_book_1)
    public SimpleBookItemView s4BaseBook1;
    @BindView(R.id.s4_base_book_2)
    public SimpleBookItemView s4BaseBook2;
    @BindView(R.id.s4_base_book_3)
    public SimpleBookItemView s4BaseBook3;

    @BindView(R.id.s5_base_book_1)
    public SimpleBookItemView s5BaseBook1;
    @BindView(R.id.s5_base_book_2)
    public SimpleBookItemView s5BaseBook2;
    @BindView(R.id.s5_base_book_3)
    public SimpleBookItemView s5BaseBook3;

    @BindView(R.id.s6_base_book_1)
    public BaseBookItemView s6BaseBook1;
    @BindView(R.id.s6_base_book_2)
    public BaseBookItemView s6BaseBook2;
    @BindView(R.id.s6_base_book_3)
    public BaseBookItemView s6BaseBook3;
    @BindView(R.id.s6_base_book_4)
    public BaseBookItemView s6BaseBook4;
    @BindView(R.id.s6_base_book_5)
    public BaseBookItemView s6BaseBook5;
    @BindView(R.id.s6_base_book_6)
    public BaseBookItemView s6BaseBook6;

    /**
     * Container for section 6; its visibility follows whether getTitle6() is empty, independently
     * of how many books section 6 has.
     */
    @BindView(R.id.rl_6)
    View rl6;

    @BindView(R.id.s7_base_book_1)
    public BaseBookItemView s7BaseBook1;
    @BindView(R.id.s7_base_book_2)
    public BaseBookItemView s7BaseBook2;
    @BindView(R.id.s7_base_book_3)
    public BaseBookItemView s7BaseBook3;
    @BindView(R.id.s7_base_book_4)
    public BaseBookItemView s7BaseBook4;
    @BindView(R.id.s7_base_book_5)
    public BaseBookItemView s7BaseBook5;
    @BindView(R.id.s7_base_book_6)
    public BaseBookItemView s7BaseBook6;

    /**
     * Container for section 7, shown or hidden by getTitle7() in the same way as rl6.
     */
    @BindView(R.id.rl_7)
    View rl7;

    /**
     * Ad view; loadData() is called only when AdHelper reports that list ads are shown, and its
     * container is hidden otherwise.
     */
    @BindView(R.id.adView)
    XFBannerV2 bannerV2;
    @BindView(R.id.ad_container)
    View adContainer;
    @BindView(R.id.v_divider1)
    View vDivider1;
    @BindView(R.id.v_divider2)
    View vDivider2;
    /**
     * Created in initView and cleaned and set to null in onDestroy, so onBus and emitHomeData
     * treat null as "view not ready or already torn down".
     */
    AppRepo appRepo;
    /**
     * Last non-null data passed to setData; initData shows it again when its own load produces
     * nothing, and it stays null until a load succeeds.
     */
    private HomeDataV3 mHomeData;
    /**
     * Subscription of the initData load, stored in onSubscribe so onDestroy can dispose it.
     */
    private Disposable mInitDisposable;


    /**
     * Because the subscription is sticky, the last posted Message is delivered as soon as onCreate
     * registers this fragment, which can be before initView has created appRepo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBus(Message msg) {
        // Fragment teardown, a post before initView() and a finishing host activity are ignored,
        // because initData() touches bound views and appRepo.
        if (activity == null || appRepo == null || AndroidP.isActivityDestroyed(activity)) {
            return;
        }
        // Only this message code refreshes the page; every other Message is ignored.
        if (msg.what == 2312) {
            initData();
        }
    }


    @Override
    public int getViewResId() {
        return R.layout.fragment_tab_tj;
    }

    /**
     * Emits at most one item: the repository cache if present, else the assets-backed cache; when
     * both give null it completes without an item.
     */
    private void emitHomeData(ObservableEmitter<HomeDataV3> e) throws Exception {
        AppRepo repo = appRepo;
        // appRepo is read once into a local, so the null check and the call see the same reference
        // even if onDestroy clears the field in between.
        HomeDataV3 homeDataV3 = repo != null ? repo.loadhomeDataFromCache() : null;
        if (homeDataV3 == null) {
            homeDataV3 = loadHomeDataFromAssetsCache();
        }
        if (homeDataV3 != null) {
            e.onNext(homeDataV3);
        } else {
            e.onComplete();
        }
    }

    /**
     * Loads only from local caches and shows the result with refresh and load-more disabled; when
     * nothing is emitted or an error occurs it redraws mHomeData instead, which on a first load is
     * null and so leads setData to the error view.
     */
    @Override
    public void initData() {
        setLoadViewEnable(true, false);
        RxUtil.<HomeDataV3>IO2Main(this::emitHomeData).subscribe(new EmptyObserver<HomeDataV3>() {
            @Override
            public void onSubscribe(Disposable d) {
                mInitDisposable = d;
                setLoadViewEnable(true, false);
            }

            @Override
            public void onNext(HomeDataV3 homeDataV3) {
                //请求广告
                if (AdHelper.Instance().isShowCommonListAd()) {
                    adContainer.setVisibility(View.VISIBLE);
                    bannerV2.loadData();
                } else {
                    adContainer.setVisibility(View.GONE);
                }

                setData(homeDataV3);
                refreshLayout.setEnableRefresh(false);
                refreshLayout.setEnableLoadMore(false);
            }

            @Override
            public void onError(Throwable throwable) {
                // Falls back to the previously shown data; if nothing was ever shown,
                // setData(null) shows the error view.
                setData(mHomeData);
                ToastUtil.showToast("刷新失败");
            }

            @Override
            public void onComplete() {
                setData(mHomeData);
                ToastUtil.showToast("刷新失败");
            }
        });
    }

    /**
     * Must run before onBus can act, since onBus returns early while appRepo is still null.
     */
    @Override
    public void initView() {
        appRepo = new AppRepo();
        setLoadViewEnable(false, false);
        setTitleBarEnable(false);
    }


    /**
     * Reapplies theme attributes to the backgrounds, titles and more buttons, then asks every
     * bound book item view and the scrolling strip to apply the current theme themselves.
     */
    @Override
    public void loadingCurrentTheme() {
        MarioResourceHelper helper = MarioResourceHelper.getInstance(getContext());
        helper.setBackgroundResourceByAttr(adContainer, R.attr.custom_attr_app_content_layout_div_color);
        helper.setBackgroundResourceByAttr(refreshLayout, R.attr.custom_attr_app_content_layout_bg);
        helper.setBackgroundResourceByAttr(vDivider1, R.attr.custom_attr_app_content_layout_div_color);
        helper.setBackgroundResourceByAttr(vDivider2, R.attr.custom_attr_app_content_layout_div_color);


        helper.setTextColorByAttr(txtRankTitle, R.attr.custom_attr_main_text_color);
        helper.setTextColorByAttr(txtTop1Title, R.attr.custom_attr_main_text_color);
        helper.setTextColorByAttr(txtTop2Title, R.attr.custom_attr_main_text_color);
        helper.setTextColorByAttr(txtTop3Title, R.attr.custom_attr_main_text_color);
        helper.setTextColorByAttr(txtTop4Title, R.attr.custom_attr_main_text_color);
        helper.setTextColorByAttr(txtTop5Title, R.attr.custom_attr_main_text_color);
        helper.setTextColorByAttr(txtTop6Title, R.attr.custom_attr_main_text_color);
        helper.setTextColorByAttr(txtTop7Title, R.attr.custom_attr_main_text_color);

        topStyle1.loadingCurrentTheme();
        helper.setTextColorByAttr(txtTop1, R.attr.custom_attr_main_text_color);
        helper.setTextColorByAttr(txtTop2, R.attr.custom_attr_main_text_color);
        helper.setTextColorByAttr(txtTop3, R.attr.custom_attr_main_text_color);
        helper.setTextColorByAttr(txtTop4, R.attr.custom_attr_main_text_color);
        helper.setTextColorByAttr(txtTop7Title, R.attr.custom_attr_main_text_color);

        helper.setTextColorByAttr(txtMore1, R.attr.custom_attr_main_text_color);
        helper.setTextColorByAttr(txtMore2, R.attr.custom_attr_main_text_color);
        helper.setTextColorByAttr(txtMore3, R.attr.custom_attr_main_text_color);
        helper.setTextColorByAttr(txtMore4, R.attr.custom_attr_main_text_color);
        helper.setTextColorByAttr(txtMore5, R.attr.custom_attr_main_text_color);
        // More buttons 6 and 7 receive a background attribute here rather than a text color like
        // buttons 1 to 5.
        helper.setBackgroundResourceByAttr(txtMore6, R.attr.custom_attr_more_btn_bg);
        helper.setBackgroundResourceByAttr(txtMore7, R.attr.custom_attr_more_btn_bg);

        s1BaseBook1.loadingCurrentTheme();
        s1BaseBook2.loadingCurrentTheme();
        s1BaseBook3.loadingCurrentTheme();

        s2BaseBook1.loadingCurrentTheme();
        s2BaseBook2.loadingCurrentTheme();
        s2BaseBook3.loadingCurrentTheme();

        s3BaseBook1.loadingCurrentTheme();
        s3BaseBook2.loadingCurrentTheme();
        s3BaseBook3.loadingCurrentTheme();
        s3BaseBook4.loadingCurrentTheme();
        s3BaseBook5.loadingCurrentTheme();

        s4BaseBook1.loadingCurrentTheme();
        s4BaseBook2.loadingCurrentTheme();
        s4BaseBook3.loadingCurrentTheme();

        s5BaseBook1.loadingCurrentTheme();
        s5BaseBook2.loadingCurrentTheme();
        s5BaseBook3.loadingCurrentTheme();

        s6BaseBook1.loadingCurrentTheme();
        s6BaseBook2.loadingCurrentTheme();
        s6BaseBook3.loadingCurrentTheme();
        s6BaseBook4.loadingCurrentTheme();
        s6BaseBook5.loadingCurrentTheme();
        s6BaseBook6.loadingCurrentTheme();

        s7BaseBook1.loadingCurrentTheme();
        s7BaseBook2.loadingCurrentTheme();
        s7BaseBook3.loadingCurrentTheme();
        s7BaseBook4.loadingCurrentTheme();
        s7BaseBook5.loadingCurrentTheme();
        s7BaseBook6.loadingCurrentTheme();
    }

    /**
     * One banner page: ButterKnife binds its cover in initView, and updateUI loads the frame's
     * cover with default_banner as the fallback drawable.
     */
    public class BannerViewHolder extends Holder<BannerFrame> {
        @BindView(R.id.cover)
        ImageView ivCover;

        public BannerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void updateUI(BannerFrame data) {
            XMViewUtil.setCoverData(ivCover, data.getCover(), R.drawable.default_banner);
        }
    }

    /**
     * Always ends the loading state and any pull-refresh or load-more in progress first, so the
     * page leaves its loading state even when the data is null.
     */
    private void setData(HomeDataV3 homeData) {
        setLoadViewEnable(false, false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMoreWithNoMoreData();

        // Null data shows the error view and leaves mHomeData and every bound view as they were.
        if (homeData == null) {
            setErrorViewEnable(true, false);
            return;
        }

        mHomeData = homeData;
        /*排行榜*/
        List<RankDoc> rankDocList = new ArrayList<>(homeData.getRankLists());
        XMViewUtil.setText(txtRankTitle, homeData.getRankTitle());
        if (!rankDocList.isEmpty()) {
            vTop1.setVisibility(View.VISIBLE);
            RankDoc model = rankDocList.remove(0);
            XMViewUtil.setText(txtTop1, model.getTitle());
            XMViewUtil.setCoverData(ivRankTop1, model.getCover(), R.drawable.ic_rank_top11);
            // The lambda captures this row's model, so each row opens its own entry's uri even
            // after the list is emptied.
            vTop1.setOnClickListener(v -> onRankTop1Click(model, v));
        } else {
            vTop1.setVisibility(View.GONE);
        }

        if (!rankDocList.isEmpty()) {
            vTop2.setVisibility(View.VISIBLE);
            RankDoc model = rankDocList.remove(0);
            XMViewUtil.setText(txtTop2, model.getTitle());
            XMViewUtil.setCoverData(ivRankTop2, model.getCover(), R.drawable.ic_rank_top2);
            vTop2.setOnClickListener(v -> onRankTop2Click(model, v));
        } else {
            vTop2.setVisibility(View.GONE);
        }

        if (!rankDocList.isEmpty()) {
            vTop3.setVisibility(View.VISIBLE);
            RankDoc model = rankDocList.remove(0);
            XMViewUtil.setText(txtTop3, model.getTitle());
            XMViewUtil.setCoverData(ivRankTop3, model.getCover(), R.drawable.ic_rank_top3);
            vTop3.setOnClickListener(v -> onRankTop3Click(model, v));
        } else {
            vTop3.setVisibility(View.GONE);
        }

        if (!rankDocList.isEmpty()) {
            vTop4.setVisibility(View.VISIBLE);
            RankDoc model = rankDocList.remove(0);
            XMViewUtil.setText(txtTop4, model.getTitle());
            XMViewUtil.setCoverData(ivRankTop4, model.getCover(), R.drawable.ic_rank_top4);
            vTop4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriHelper.openUri(getActivity(), model.getUri(), "tj");
                }
            });
        } else {
            // When fewer than four rank entries exist, row 4 stays visible as a shortcut. An
            // appUserStyle of 0 selects the first label and opens LoveChannelActivity with true;
            // any other value selects the second label and passes false.
            int style = AppSettings.getInstance().appUserStyle();
            vTop4.setVisibility(View.VISIBLE);
            XMViewUtil.setText(txtTop4, style == 0 ? "女生" : "男生");
            ivRankTop4.setImageResource(R.drawable.ic_rank_top4);
            vTop4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(LoveChannelActivity.Instance(getActivity(), style == 0));
                }
            });
        }

        // mHomeData was just set to homeData above, so this reads the same object.
        List<BannerFrame> banners = mHomeData.getBanner();
        if (banners != null && !banners.isEmpty()) {
            bannerView.setVisibility(View.VISIBLE);
            // Pages are built by BannerViewHolder on view_auto_roll_view_pager2_item, with two
            // indicator drawables centred below the pager and automatic turning started.
            bannerView.setPages(new CBViewHolderCreator() {
                        @Override
                        public BannerViewHolder createHolder(View itemView) {
                            return new BannerViewHolder(itemView);
                        }

                        @Override
                        public int getLayoutId() {
                            return R.layout.view_auto_roll_view_pager2_item;
                        }
                    }, banners)
                    //轮播图下面的点
                    .setPageIndicator(new int[]{R.drawable.banner_indicator_drawable_0, R.drawable.banner_indicator_drawable_1})
                    .setPointViewVisible(true)//设置底部的小点显示
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .startTurning(3000);
            // Clicks go through onBannerClick, which checks that the host activity is still alive
            // before opening the frame's uri_data.
            bannerView.setOnItemClickListener((OnItemClickListener<BannerFrame>) this::onBannerClick);
        } else {
            // INVISIBLE keeps the banner's space, unlike the GONE used for empty rank rows and
            // book slots.
            bannerView.setVisibility(View.INVISIBLE);
        }

        /*SBanner*/
        List<ListBook> topStyleBooks = new ArrayList<>(homeData.getData1());
        // The strip shuffles its own copy of getData1(), separate from the copy setData1 shuffles,
        // so the strip and section 1 are ordered independently.
        ListUtil.randList(topStyleBooks);
        topStyle1.bindData(topStyleBooks, true);

        // The sections are bound in a fixed order.
        setData1(homeData);
        setData2(homeData);
        setData3(homeData);
        setData4(homeData);
        setData5(homeData);
        setData6(homeData);
        setData7(homeData);

    }

    /**
     * Binds section 1. The more button is always given its text and click target, and up to three
     * books fill the slots: a list of two shows slots 1 and 2 and hides slot 3.
     */
    private void setData1(HomeDataV3 homeData) {
        XMViewUtil.setText(txtTop1Title, homeData.getTitle1());
        XMViewUtil.setText(txtMore1, homeData.getMoreTitle1());
        txtMore1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UriHelper.openUri(getActivity(), homeData.getUri1(), "tj");
            }
        });

        List<ListBook> bookListSBanner1 = new ArrayList<>(homeData.getData1());
        ListUtil.randList(bookListSBanner1);
        // Each removal takes the current head of the reordered copy; once it is empty the
        // remaining models are null, and their slots are set to GONE.
        ListBook model1 = bookListSBanner1.isEmpty() ? null : bookListSBanner1.remove(0);
        ListBook model2 = bookListSBanner1.isEmpty() ? null : bookListSBanner1.remove(0);
        ListBook model3 = bookListSBanner1.isEmpty() ? null : bookListSBanner1.remove(0);
        if (model1 != null) {
            s1BaseBook1.setVisibility(View.VISIBLE);
            s1BaseBook1.setData(model1);
        } else {
            s1BaseBook1.setVisibility(View.GONE);
        }
        if (model2 != null) {
            s1BaseBook2.setVisibility(View.VISIBLE);
            s1BaseBook2.setData(model2);
        } else {
            s1BaseBook2.setVisibility(View.GONE);
        }
        if (model3 != null) {
            s1BaseBook3.setVisibility(View.VISIBLE);
            s1BaseBook3.setData(model3);
        } else {
            s1BaseBook3.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without opening anything when the fragment has no activity or the activity is
     * already destroyed.
     */
    private void onBannerClick(BannerFrame frame) {
        FragmentActivity activity = getActivity();
        if (activity == null || AndroidP.isActivityDestroyed(activity)) {
            return;
        }
        UriHelper.openUri(activity, frame.getUri_data(), "tj");
    }

    /**
     * Each rank handler opens the uri of the entry captured when its row was bound, with "tj" as
     * the source argument like every other link on this page.
     */
    private void onRankTop1Click(RankDoc model, View v) {
        UriHelper.openUri(getActivity(), model.getUri(), "tj");
    }

    private void onRankTop2Click(RankDoc model, View v) {
        UriHelper.openUri(getActivity(), model.getUri(), "tj");
    }

    private void onRankTop3Click(RankDoc model, View v) {
        UriHelper.openUri(getActivity(), model.getUri(), "tj");
    }

    /**
     * Same pattern as setData1 over getData2(), with three SimpleBookItemView slots and the more
     * button routed through onMore2Click.
     */
    private void setData2(HomeDataV3 homeData) {
        XMViewUtil.setText(txtTop2Title, homeData.getTitle2());
        XMViewUtil.setText(txtMore2, homeData.getMoreTitle2());
        txtMore2.setOnClickListener(v -> onMore2Click(homeData, v));

        List<ListBook> bookListSBanner2 = new ArrayList<>(homeData.getData2());
        ListUtil.randList(bookListSBanner2);
        ListBook model1 = bookListSBanner2.isEmpty() ? null : bookListSBanner2.remove(0);
        ListBook model2 = bookListSBanner2.isEmpty() ? null : bookListSBanner2.remove(0);
        ListBook model3 = bookListSBanner2.isEmpty() ? null : bookListSBanner2.remove(0);
        if (model1 != null) {
            s2BaseBook1.setVisibility(View.VISIBLE);
            s2BaseBook1.setData(model1);
        } else {
            s2BaseBook1.setVisibility(View.GONE);
        }
        if (model2 != null) {
            s2BaseBook2.setVisibility(View.VISIBLE);
            s2BaseBook2.setData(model2);
        } else {
            s2BaseBook2.setVisibility(View.GONE);
        }
        if (model3 != null) {
            s2BaseBook3.setVisibility(View.VISIBLE);
            s2BaseBook3.setData(model3);
        } else {
            s2BaseBook3.setVisibility(View.GONE);
        }

    }

    /**
     * Reads getUri2() at click time from the HomeDataV3 captured when setData2 ran.
     */
    private void onMore2Click(HomeDataV3 homeData, View v) {
        UriHelper.openUri(getActivity(), homeData.getUri2(), "tj");
    }

    /**
     * Five slots of BaseBookItemView: with seven books, the first five after reordering are shown
     * and the other two are not displayed; with three books, slots 4 and 5 are hidden.
     */
    private void setData3(HomeDataV3 homeData) {
        XMViewUtil.setText(txtTop3Title, homeData.getTitle3());
        XMViewUtil.setText(txtMore3, homeData.getMoreTitle3());
        txtMore3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UriHelper.openUri(getActivity(), homeData.getUri3(), "tj");
            }
        });
        List<ListBook> bookListSBanner3 = new ArrayList<>(homeData.getData3());
        ListUtil.randList(bookListSBanner3);
        ListBook model1 = bookListSBanner3.isEmpty() ? null : bookListSBanner3.remove(0);
        ListBook model2 = bookListSBanner3.isEmpty() ? null : bookListSBanner3.remove(0);
        ListBook model3 = bookListSBanner3.isEmpty() ? null : bookListSBanner3.remove(0);
        ListBook model4 = bookListSBanner3.isEmpty() ? null : bookListSBanner3.remove(0);
        ListBook model5 = bookListSBanner3.isEmpty() ? null : bookListSBanner3.remove(0);
        if (model1 != null) {
            s3BaseBook1.setVisibility(View.VISIBLE);
            s3BaseBook1.setData(model1);
        } else {
            s3BaseBook1.setVisibility(View.GONE);
        }
        if (model2 != null) {
            s3BaseBook2.setVisibility(View.VISIBLE);
            s3BaseBook2.setData(model2);
        } else {
            s3BaseBook2.setVisibility(View.GONE);
        }
        if (model3 != null) {
            s3BaseBook3.setVisibility(View.VISIBLE);
            s3BaseBook3.setData(model3);
        } else {
            s3BaseBook3.setVisibility(View.GONE);
        }
        if (model4 != null) {
            s3BaseBook4.setVisibility(View.VISIBLE);
            s3BaseBook4.setData(model4);
        } else {
            s3BaseBook4.setVisibility(View.GONE);
        }
        if (model5 != null) {
            s3BaseBook5.setVisibility(View.VISIBLE);
            s3BaseBook5.setData(model5);
        } else {
            s3BaseBook5.setVisibility(View.GONE);
        }
    }

    /**
     * Three-slot section over getData4(), following the same take-from-head rule as setData1.
     */
    private void setData4(HomeDataV3 homeData) {
        XMViewUtil.setText(txtTop4Title, homeData.getTitle4());
        XMViewUtil.setText(txtMore4, homeData.getMoreTitle4());
        txtMore4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UriHelper.openUri(getActivity(), homeData.getUri4(), "tj");
            }
        });
        List<ListBook> bookListSBanner4 = new ArrayList<>(homeData.getData4());
        ListUtil.randList(bookListSBanner4);
        ListBook model1 = bookListSBanner4.isEmpty() ? null : bookListSBanner4.remove(0);
        ListBook model2 = bookListSBanner4.isEmpty() ? null : bookListSBanner4.remove(0);
        ListBook model3 = bookListSBanner4.isEmpty() ? null : bookListSBanner4.remove(0);
        if (model1 != null) {
            s4BaseBook1.setVisibility(View.VISIBLE);
            s4BaseBook1.setData(model1);
        } else {
            s4BaseBook1.setVisibility(View.GONE);
        }
        if (model2 != null) {
            s4BaseBook2.setVisibility(View.VISIBLE);
            s4BaseBook2.setData(model2);
        } else {
            s4BaseBook2.setVisibility(View.GONE);
        }
        if (model3 != null) {
            s4BaseBook3.setVisibility(View.VISIBLE);
            s4BaseBook3.setData(model3);
        } else {
            s4BaseBook3.setVisibility(View.GONE);
        }
    }

    /**
     * Three-slot section over getData5(), with the same empty and short-list handling as sections
     * 1 and 4.
     */
    private void setData5(HomeDataV3 homeData) {
        XMViewUtil.setText(txtTop5Title, homeData.getTitle5());
        XMViewUtil.setText(txtMore5, homeData.getMoreTitle5());
        txtMore5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UriHelper.openUri(getActivity(), homeData.getUri5(), "tj");
            }
        });
        List<ListBook> bookListSBanner5 = new ArrayList<>(homeData.getData5());
        ListUtil.randList(bookListSBanner5);
        ListBook model1 = bookListSBanner5.isEmpty() ? null : bookListSBanner5.remove(0);
        ListBook model2 = bookListSBanner5.isEmpty() ? null : bookListSBanner5.remove(0);
        ListBook model3 = bookListSBanner5.isEmpty() ? null : bookListSBanner5.remove(0);
        if (model1 != null) {
            s5BaseBook1.setVisibility(View.VISIBLE);
            s5BaseBook1.setData(model1);
        } else {
            s5BaseBook1.setVisibility(View.GONE);
        }
        if (model2 != null) {
            s5BaseBook2.setVisibility(View.VISIBLE);
            s5BaseBook2.setData(model2);
        } else {
            s5BaseBook2.setVisibility(View.GONE);
        }
        if (model3 != null) {
            s5BaseBook3.setVisibility(View.VISIBLE);
            s5BaseBook3.setData(model3);
        } else {
            s5BaseBook3.setVisibility(View.GONE);
        }
    }

    /**
     * Section 6 has six slots. Whether rl6 is shown depends on getTitle6(). The more button
     * additionally requires a non-empty getUri6(). The books are bound whether or not rl6 is
     * shown.
     */
    private void setData6(HomeDataV3 homeData) {

        // With an empty title, txtTop6Title keeps whatever text it had before, since it is set
        // only in the other branch.
        if (TextUtils.isEmpty(homeData.getTitle6())) {
            txtMore6.setVisibility(View.GONE);
            rl6.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(homeData.getUri6())) {
                txtMore6.setVisibility(View.GONE);
            } else {
                txtMore6.setVisibility(View.VISIBLE);
                txtMore6.setOnClickListener(v -> onMore6Click(homeData, v));
            }
            XMViewUtil.setText(txtTop6Title, homeData.getTitle6());
            rl6.setVisibility(View.VISIBLE);
        }

        // Six slots: four books show slots 1 to 4 and hide slots 5 and 6; an empty list hides all
        // six.
        List<ListBook> bookList = new ArrayList<>(homeData.getData6());
        ListUtil.randList(bookList);

        ListBook model1 = bookList.isEmpty() ? null : bookList.remove(0);
        ListBook model2 = bookList.isEmpty() ? null : bookList.remove(0);
        ListBook model3 = bookList.isEmpty() ? null : bookList.remove(0);
        ListBook model4 = bookList.isEmpty() ? null : bookList.remove(0);
        ListBook model5 = bookList.isEmpty() ? null : bookList.remove(0);
        ListBook model6 = bookList.isEmpty() ? null : bookList.remove(0);
        if (model1 != null) {
            s6BaseBook1.setVisibility(View.VISIBLE);
            s6BaseBook1.setData(model1);
        } else {
            s6BaseBook1.setVisibility(View.GONE);
        }
        if (model2 != null) {
            s6BaseBook2.setVisibility(View.VISIBLE);
            s6BaseBook2.setData(model2);
        } else {
            s6BaseBook2.setVisibility(View.GONE);
        }
        if (model3 != null) {
            s6BaseBook3.setVisibility(View.VISIBLE);
            s6BaseBook3.setData(model3);
        } else {
            s6BaseBook3.setVisibility(View.GONE);
        }
        if (model4 != null) {
            s6BaseBook4.setVisibility(View.VISIBLE);
            s6BaseBook4.setData(model4);
        } else {
            s6BaseBook4.setVisibility(View.GONE);
        }
        if (model5 != null) {
            s6BaseBook5.setVisibility(View.VISIBLE);
            s6BaseBook5.setData(model5);
        } else {
            s6BaseBook5.setVisibility(View.GONE);
        }
        if (model6 != null) {
            s6BaseBook6.setVisibility(View.VISIBLE);
            s6BaseBook6.setData(model6);
        } else {
            s6BaseBook6.setVisibility(View.GONE);
        }
    }

    /**
     * Reads getUri6() from the captured data at click time; this is only reachable while txtMore6
     * is visible.
     */
    private void onMore6Click(HomeDataV3 homeData, View v) {
        UriHelper.openUri(getActivity(), homeData.getUri6(), "tj");
    }

    /**
     * Mirrors setData6 for section 7: getTitle7() decides whether rl7 is shown, getUri7() decides
     * whether the more button is shown, and up to six books from getData7() are always bound.
     */
    private void setData7(HomeDataV3 homeData) {
        if (TextUtils.isEmpty(homeData.getTitle7())) {
            txtMore7.setVisibility(View.GONE);
            rl7.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(homeData.getUri7())) {
                txtMore7.setVisibility(View.GONE);
            } else {
                txtMore7.setVisibility(View.VISIBLE);
                txtMore7.setOnClickListener(v -> onMore7Click(homeData, v));
            }
            XMViewUtil.setText(txtTop7Title, homeData.getTitle7());
            rl7.setVisibility(View.VISIBLE);
        }

        List<ListBook> bookListSBanner7 = new ArrayList<>(homeData.getData7());
        ListUtil.randList(bookListSBanner7);

        // Six removals at most; any surplus books stay in the local copy and are not displayed.
        ListBook model1 = bookListSBanner7.isEmpty() ? null : bookListSBanner7.remove(0);
        ListBook model2 = bookListSBanner7.isEmpty() ? null : bookListSBanner7.remove(0);
        ListBook model3 = bookListSBanner7.isEmpty() ? null : bookListSBanner7.remove(0);
        ListBook model4 = bookListSBanner7.isEmpty() ? null : bookListSBanner7.remove(0);
        ListBook model5 = bookListSBanner7.isEmpty() ? null : bookListSBanner7.remove(0);
        ListBook model6 = bookListSBanner7.isEmpty() ? null : bookListSBanner7.remove(0);

        if (model1 != null) {
            s7BaseBook1.setVisibility(View.VISIBLE);
            s7BaseBook1.setData(model1);
        } else {
            s7BaseBook1.setVisibility(View.GONE);
        }
        if (model2 != null) {
            s7BaseBook2.setVisibility(View.VISIBLE);
            s7BaseBook2.setData(model2);
        } else {
            s7BaseBook2.setVisibility(View.GONE);
        }
        if (model3 != null) {
            s7BaseBook3.setVisibility(View.VISIBLE);
            s7BaseBook3.setData(model3);
        } else {
            s7BaseBook3.setVisibility(View.GONE);
        }
        if (model4 != null) {
            s7BaseBook4.setVisibility(View.VISIBLE);
            s7BaseBook4.setData(model4);
        } else {
            s7BaseBook4.setVisibility(View.GONE);
        }
        if (model5 != null) {
            s7BaseBook5.setVisibility(View.VISIBLE);
            s7BaseBook5.setData(model5);
        } else {
            s7BaseBook5.setVisibility(View.GONE);
        }
        if (model6 != null) {
            s7BaseBook6.setVisibility(View.VISIBLE);
            s7BaseBook6.setData(model6);
        } else {
            s7BaseBook6.setVisibility(View.GONE);
        }
    }

    private void onMore7Click(HomeDataV3 homeData, View v) {
        UriHelper.openUri(getActivity(), homeData.getUri7(), "tj");
    }


    /**
     * Registration happens before the view exists, which is why onBus checks activity and appRepo
     * before touching anything.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    /**
     * Disposes the init load first so its callbacks cannot reach views during teardown, then
     * releases the repository and unregisters from the bus.
     */
    @Override
    public void onDestroy() {
        if (mInitDisposable != null) {
            mInitDisposable.dispose();
        }
        if (appRepo != null) {
            appRepo.clean();
        }
        // Leaving appRepo null makes any later onBus delivery or pending emitHomeData read return
        // early or skip the repository cache.
        appRepo = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    /**
     * Network path: each call builds its own AppRepo for homeDataV3Sync(false); an exception is
     * printed and treated like no data, which leads to onComplete.
     */
    @Override
    public void reload() {
        setLoadViewEnable(true, false);
        RxUtil.<HomeDataV3>IO2Main(e -> {
            HomeDataV3 homeDataV3 = null;
            try {
                homeDataV3 = new AppRepo().homeDataV3Sync(false);
            } catch (Exception err) {
                err.printStackTrace();
            }
            if (homeDataV3 != null) {
                e.onNext(homeDataV3);
            } else {
                e.onComplete();
            }
        }).subscribe(new EmptyObserver<HomeDataV3>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Unlike initData, the subscription is not stored in mInitDisposable.
                setLoadViewEnable(true, false);
            }

            @Override
            public void onNext(HomeDataV3 homeDataV3) {
                //请求广告
                if (AdHelper.Instance().isShowCommonListAd()) {
                    adContainer.setVisibility(View.VISIBLE);
                    bannerV2.loadData();
                } else {
                    adContainer.setVisibility(View.GONE);
                }

                setData(homeDataV3);
                // The listener calls reload() again, so every pull repeats this whole cycle; the
                // next setData call ends the pull indicator through finishRefresh().
                refreshLayout.setOnRefreshListener(this::reloadOnRefresh);
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadMore(false);
            }

            private void reloadOnRefresh(RefreshLayout refreshLayout) {
                reload();
            }

            @Override
            public void onError(Throwable throwable) {
                // Failures here show the error view directly instead of falling back to mHomeData.
                setData(null);
            }

            @Override
            public void onComplete() {
                setData(null);
            }
        });
    }


    /**
     * Uses "assets_//" plus homeDataId() as the key, so an id of 7 gives "assets_//7". It tries
     * the saved cache under that key, then the asset file for the same id. Data found either way
     * is run through personalizeHomeData before being returned.
     */
    public static HomeDataV3 loadHomeDataFromAssetsCache() {
        String prefix = "assets_";
        String key = prefix + "//" + AppSettings.getInstance().homeDataId();
        HomeDataV3 data = CacheHelper.loadGsonCache(App.INSTANCE,
                key, HomeDataV3.class);
        if (data == null) {/*可能本地缓存文件被删除了,优选本地缓存文件*/
            try {
                data = CacheHelper.readAssetGsonCache(PApp.getApp(),
                        AppSettings.getInstance().homeDataId(), HomeDataV3.class);
                // Freshly read asset data is personalized and saved under the key here, and then
                // personalized again in the block below, which saves it a second time only if that
                // call reports a change.
                if (data != null) {
                    ContentPersonalizeHelper.personalizeHomeData(data);
                    CacheHelper.saveGsonCache(App.INSTANCE.getApplicationContext(), key, data, 3600);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (data != null) {
            boolean changed = ContentPersonalizeHelper.personalizeHomeData(data);
            // The cache is rewritten only when personalization reports a change, so unchanged data
            // is not saved again on every load.
            if (changed) {
                CacheHelper.saveGsonCache(App.INSTANCE.getApplicationContext(), key, data, 3600);
            }
        }
        return data;
    }
}
