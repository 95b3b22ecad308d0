/*
 * Shows a book's comments in a pull-to-refresh list, paging through them with a DynamoDB
 * last-evaluated key. fetchData wraps queryComments in an observable through RxUtil.IO2Main, and
 * its observer either appends the new page or, when the refreshing flag is set, replaces the list.
 * It then sorts newest first and switches between the list, loading, error and empty views. Pull
 * to refresh, the retry views and a matching EventBus message all go through refresh, which sets
 * that flag before fetching, while load-more continues from the stored key. The new-comment button
 * asks visitors to bind an account in a dialog and sends other users to the comment editor.
 */
package com.wellevel.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.app.core.BaseActivity;
import com.app.core.PApp;
import com.app.core.qmui.QMUIStatusBarHelper;
import com.app.core.rom.AndroidP;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.app.core.utils.DateFormatUtil;
import com.app.core.view.TitleBar;
import com.app.core.wr.widget.RecyclerViewItemDecoration;
import com.aws.dao.business.CommentDao;
import com.aws.dao.xdata.AppInfoDao;
import com.aws.ddb.DDBUtil;
import com.biko.reader.R;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.firebase.AuthUiActivity;
import com.wellevel.reader.widget.EmptyViewLayout;
import com.wellevel.reader.widget.LoadingLayout;
import com.wellevel.reader.widget.NetworkErrorLayout;
import com.wellevel.util.ToastUtil;
import com.wellevel.widget.XMViewUtil;
import com.mario.MarioResourceHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentsListActivity extends BaseActivity implements NetworkErrorLayout.OnRefreshListener {
    /**
     * Read from the "bookid" extra in initData; passed to every query and compared with the object
     * of incoming EventBus messages.
     */
    private String bookid;

    @BindView(R.id.titleBar)
    public TitleBar mTitleBar;
    @BindView(R.id.loadView)
    public LoadingLayout mLoadView;
    @BindView(R.id.errorView)
    public NetworkErrorLayout mErrorView;
    @BindView(R.id.empty_view)
    public EmptyViewLayout mEmptyView;

    @BindView(R.id.recyle_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout mRefreshLayout;

    /**
     * Backing list shared with CommentAdapter, which reads it by position; each change made in
     * onNext is followed by notifyDataSetChanged.
     */
    List<CommentDao> mListData = new ArrayList<>();
    CommentAdapter mAdapter = null;
    /**
     * Paging cursor taken from the last query result; it is null before the first page and when a
     * result reports no further pages, and load-more stays disabled while it is null.
     */
    Map<String, AttributeValue> lastEvaluatedKey = null;

    /**
     * Set by refresh so the next query starts from the first page and its rows replace the list
     * instead of being appended; cleared again when a result or an error arrives.
     */
    boolean refreshing=false;
    /**
     * NEW_TASK lets a non-activity context start the screen, and CLEAR_TOP closes any activities
     * above an existing instance in its task.
     */
    public static Intent Instance(Context context, String bookid) {
        Intent intent = new Intent(context, CommentsListActivity.class);
        intent.putExtra("bookid", bookid);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private void fetchData() {
        RxUtil.<DDBUtil.CommentListQueryResult>IO2Main(e-> queryComments(e)).subscribe(new EmptyObserver<DDBUtil.CommentListQueryResult>(){
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // With no rows yet, the full-screen error view with its retry is shown; when rows
                // already exist they stay and only a toast is shown.
                setLoadViewEnable(false);
                refreshing=false;
                if(mListData.isEmpty()) {
                    setErrorViewEnable(true);
                }else{
                    ToastUtil.showToast("加载失败");
                }
                updateRereshLayoutState(lastEvaluatedKey!=null);
            }

            @Override
            public void onNext(DDBUtil.CommentListQueryResult queryResult) {
                // Stored first so the load-more switch set at the end of this method reflects this
                // page.
                lastEvaluatedKey = queryResult.getLastEvaluatedKey();
                recyclerView.setVisibility(View.VISIBLE);
                setLoadViewEnable(false);
                // A refresh discards the old rows; a load-more page is appended to them.
                if(refreshing){
                    mListData.clear();
                }
                refreshing=false;
                mListData.addAll(queryResult.getResults());
                // An empty list after merging shows the empty view in place of the list, with its
                // retry turned off.
                if(mListData.isEmpty()){
                    setErrorViewEnable(false);
                    setEmpyViewEnable(true);
                    recyclerView.setVisibility(View.GONE);
                    mEmptyView.highlight();
                    mEmptyView.setMessage("没有评论哦！");
                    mEmptyView.enableRetry(false);
                }else{
                    setErrorViewEnable(false);
                    setEmpyViewEnable(false);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                try {
                    // newest comments first
                    Collections.sort(mListData, (first, second) -> {
                        // Returns the sign of diff instead of casting it to int, so large gaps
                        // cannot overflow; e.g. first 100 and second 200 give diff 100 and return
                        // 1, placing the later comment first. The whole list is re-sorted after
                        // each page.
                        long diff = second.getPosttime() - first.getPosttime();
                        return diff > 0L ? 1 : diff < 0L ? -1 : 0;
                    });

                }catch (Exception ex){
                    ex.printStackTrace();
                }
                // Reattaches the adapter if the RecyclerView no longer holds it, before the change
                // is announced.
                if (recyclerView.getAdapter() != mAdapter) {
                    recyclerView.setAdapter(mAdapter);
                }
                mAdapter.notifyDataSetChanged();
                updateRereshLayoutState(lastEvaluatedKey!=null);
            }
        });
    }

    /**
     * Reads refreshing once so the key and the flag passed to listComments agree: a refresh
     * queries with a null key and false, a load-more with lastEvaluatedKey and true.
     */
    private void queryComments(ObservableEmitter<DDBUtil.CommentListQueryResult> e) throws Exception {
        boolean isRefresh = refreshing;

        Map<String, AttributeValue> exKey = isRefresh?null:lastEvaluatedKey;

        DDBUtil.CommentListQueryResult result = DDBUtil.listComments(bookid,exKey,!isRefresh);
        // A null result emits only completion, so onNext makes no view changes for that call.
        if (result != null) {
            e.onNext(result);
        }
        e.onComplete();
    }

    /**
     * Resets paging state and shows the loading view before the first fetch; called from onCreate
     * after initView has created mAdapter.
     */
    private void initData() {
        bookid = getIntent().getStringExtra("bookid");
        mListData.clear();
        lastEvaluatedKey = null;
        refreshing=false;
        setLoadViewEnable(true);
        fetchData();
    }

    private void initView() {
        mAdapter = new CommentAdapter();
        mTitleBar.setLeftImageViewOnClickListener((v) -> {
            onBackClick(v);
        });
        mTitleBar.hideRightView();
        mTitleBar.setMiddleText(R.string.str_comments_title);
        recyclerView.addItemDecoration(RecyclerViewItemDecoration.instanceForDefault());
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                fetchData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                destroyDisposable();
                CommentsListActivity.this.refresh();
            }
        });

        // Replaces the listener onCreate set on the error view with one that also calls
        // destroyDisposable before refreshing.
        mErrorView.setRefreshListener(new NetworkErrorLayout.OnRefreshListener() {
            @Override
            public void refresh() {
                destroyDisposable();
                CommentsListActivity.this.refresh();
            }
        });
        // The list stays hidden until the first result arrives in onNext.
        recyclerView.setVisibility(View.GONE);
        AppInfoDao appInfo = App.INSTANCE.getAppServerInfo();
        // The new-comment button is shown only when server info exists and has comment editing
        // enabled.
        if(appInfo!=null && appInfo.isEditComment()){
            findViewById(R.id.v_newcomment).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.v_newcomment).setVisibility(View.GONE);
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void goBindAccount(Dialog dialog, View v) {
        dialog.dismiss();
        startActivity(AuthUiActivity.createIntent(CommentsListActivity.this));

    }

    final void updateRereshLayoutState(boolean loadMore) {
        // Ends both the load-more and the refresh animation, whichever one started the fetch, and
        // allows load-more only while more pages remain.
        mRefreshLayout.finishLoadMore(0);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.setEnableLoadMore(loadMore);
    }


    @OnClick(R.id.v_newcomment)
    public void newComment() {
        String bookId = bookid;
        // Visitors get a dialog whose cancel button closes it and whose other button opens account
        // binding; all other users go straight to the new-comment screen.
        if (AccountSyncService.isVisitor()) {
            final Dialog dialog = new Dialog(this, R.style.dialog_noboder);

            View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.wm_open_book_error_tip_dialog, null);
            dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView btn = (TextView) v.findViewById(R.id.btn_see_other);
            XMViewUtil.setText(btn, "取消");
            btn.findViewById(R.id.btn_see_other).setOnClickListener((view) -> {
                dialog.dismiss();
            });
            btn = (TextView) v.findViewById(R.id.btn_ok);
            XMViewUtil.setText(btn, "去绑定云帐户");
            btn.setOnClickListener((view) -> {
                goBindAccount(dialog, view);
            });
            TextView textView = (TextView) v.findViewById(R.id.txt_tip);
            XMViewUtil.setText(textView, "发表评论前，请您先绑定云帐户");
            final Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                window.setWindowAnimations(R.style.dialog_noboder); // 添加动画
            }
            window.setGravity(Gravity.CENTER);

            // The dialog takes 90 percent of the screen width, e.g. 972 px on a 1080 px screen.
            params.width = (int) (App.INSTANCE.getScreenWidth() * 0.9f);

            window.setAttributes(params);
            v.findViewById(R.id.iv_close).setVisibility(View.GONE);
            // Showing is skipped once the activity is destroyed, because a dialog needs a live
            // activity window.
            if (!AndroidP.isActivityDestroyed(this)) {
                dialog.show();
                setShowDialog(dialog);
            }
        }else {
            startActivity(NewCommentActivity.Instance(this, bookId));
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so messages arrive only during the
        // activity's lifetime.
        EventBus.getDefault().register(this);
        setContentView(R.layout.ss_comment_list_act);

        // Must come before applyStatusBarPadding, initView and initData, which all use the bound
        // views.
        ButterKnife.bind(this);


        applyStatusBarPadding();
        // Both views call refresh on retry; initView later swaps the error view's listener for its
        // own.
        mEmptyView.setRefreshListener(this);
        mErrorView.setRefreshListener(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so a message posted before this activity registered is still delivered when it
     * registers; code 285 refreshes only when the message object matches bookid, ignoring case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventBus(Message msg) {
        switch (msg.what) {
            case 285:
                if(msg.obj.toString().equalsIgnoreCase(bookid)){
                    refresh();
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public boolean fitsImmersion() {
        return false;
    }

    protected void applyStatusBarPadding() {
        // Under a translucent status bar, the title bar grows by the status bar height in both
        // height and top padding, e.g. a 56 px bar under a 24 px status bar becomes 80 px, keeping
        // its content below the status bar.
        if (QMUIStatusBarHelper.supportTranslucent() && !fitsImmersion()) {
            int statusHeight = QMUIStatusBarHelper.getStatusbarHeight(PApp.getApp());
            ViewGroup.LayoutParams lp = mTitleBar.getLayoutParams();
            lp.height += statusHeight;
            mTitleBar.setLayoutParams(lp);
            mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + statusHeight, mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
            QMUIStatusBarHelper.translucent(this, MarioResourceHelper.getInstance(this).getColorByAttr(R.attr.custom_attr_primary_color_dark));
        }
    }

    @Override
    public void refresh() {
        refreshing=true;
        setEmpyViewEnable(false);
        if(mListData.isEmpty()) {
            setLoadViewEnable(true);
        }
        fetchData();
    }

    public void setEmpyViewEnable(boolean isShow) {
        mEmptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setErrorViewEnable(boolean isShow) {
        mErrorView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setLoadViewEnable(boolean isShow) {
        mLoadView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
    /**
     * Row holder for one comment; ButterKnife.bind in its constructor fills the five view fields
     * from the row layout.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_title)
        public TextView tvTitle;
        @BindView(R.id.tv_brief)
        public TextView  tvBrief;
        @BindView(R.id.tv_author)
        public TextView  tvAuthor;
        @BindView(R.id.tv_time)
        public TextView  tvTime;
        @BindView(R.id.iv_header)
        public ImageView  ivHeader;
        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);

            ButterKnife.bind(this,itemView);
        }

        public void bindData(CommentDao comment){
            XMViewUtil.setText(tvTitle,comment.getTitle());
            XMViewUtil.setText(tvBrief, AndroidP.fromHtml(comment.getContent()));
            XMViewUtil.setText(tvAuthor,comment.getAuthor());
            // posttime is multiplied by 1000, so it is treated as seconds and passed to the
            // formatter in milliseconds.
            XMViewUtil.setText(tvTime, DateFormatUtil.formatChineseShort(comment.getPosttime()*1000l));
            XMViewUtil.setCoverData(ivHeader,comment.getUserimage(),R.drawable.user_default_header);
            XMViewUtil.setText(tvBrief, comment.getContent());
        }
    }

    /**
     * Inner class that reads the activity's mListData directly, so it shows whatever that list
     * held at the last notifyDataSetChanged.
     */
    class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder>{

        public CommentAdapter() {}

        @NonNull
        @Override
        public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(CommentsListActivity.this).inflate(R.layout.ss_comment_item_layout,parent,false);
            return new CommentViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
            holder.bindData(mListData.get(position));
        }

        @Override
        public int getItemCount() {
            return mListData.size();
        }
    }
}
