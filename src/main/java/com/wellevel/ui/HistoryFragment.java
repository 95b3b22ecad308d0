/*
 * Shows the current user's reading history as a list whose rows have delete, read and detail
 * actions. initView() creates the adapter, and initData() queries the database inside an Rx
 * observable and hands the records to showRecords(). showRecords() fills mListData, sorts it by
 * read time and switches between the list and the empty view. The adapter and the view holders all
 * read and change that one shared list. A bus message with what 276 moves a record to the top, and
 * a row's delete button removes the record from the list and the database.
 */
package com.wellevel.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.app.core.BaseFragment;
import com.app.core.bb.IReaded;
import com.app.core.js.UriHelper;
import com.app.core.rx2.RxUtil;
import com.app.core.wr.widget.RecyclerViewItemDecoration;
import com.biko.reader.R;
import com.wellevel.db.NovelReadRecord;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.ui.open.OpenBookInfoActivity;
import com.wellevel.ui.open.OpenBookReadActivity;
import com.wellevel.ui.widget.CoverImageView;
import com.wellevel.util.AppSettings;
import com.wellevel.widget.SwipeItemLayout;
import com.wellevel.widget.XMViewUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryFragment extends BaseFragment {
  @BindView(R.id.recyle_view)
  RecyclerView recyclerView;
  @BindView(R.id.txt_user_tip)
  TextView txtUserTip;

  /**
   * Shared backing list for the adapter; showRecords(), handleMessage() and the holders' delete
   * handler all change it.
   */
  private List<IReaded> mListData = new ArrayList<>();
  private MAdapter mAdapter = null;
  
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    //注册消息总线
    EventBus.getDefault().register(this);
  }
  
  @Override
  public void onDestroy() {
    // The bus holds registered subscribers, so this unregister pairs with the register in
    // onCreate() and stops handleMessage() reaching a destroyed fragment.
    super.onDestroy();
  
    //解除消息总线
    EventBus.getDefault().unregister(this);
  }
  
  @Override
  public int getViewResId() {
    return R.layout.ss_deleteable_xlist_layout;
  }
  
  /**
   * Needs mAdapter from initView(). The contents are copied into mListData after clear(), so
   * callers pass a copy when the source is mListData itself; passing mListData directly would
   * leave it empty.
   */
  private void showRecords(List list) throws Exception {
    recyclerView.setVisibility(View.VISIBLE);
    setLoadViewEnable(false, false);
    mListData.clear();
    mListData.addAll(list);
    
    // Empty input hides the list and tip and shows a non-retryable empty message instead.
    if (mListData.isEmpty()) {
      setEmpyViewEnable(true);
      recyclerView.setVisibility(View.GONE);
      
      mEmptyView.highlight();
      mEmptyView.setMessage("阅读记录、空空如也！");
      mEmptyView.enableRetry(false);
      txtUserTip.setVisibility(View.GONE);
    }else {
      setErrorViewEnable(false, false);
      setEmpyViewEnable(false);
      recyclerView.setVisibility(View.VISIBLE);
      
      txtUserTip.setVisibility(View.VISIBLE);
      txtUserTip.setText(R.string.str_history_delete_tip);
    }
  
    try {
      // Largest read time first: for read times 5 and 9, t1 - t0 = 4 > 0 returns 1, so the record
      // read at 9 comes first. The long difference is mapped to -1, 0 or 1 rather than cast to
      // int.
      Collections.sort(mListData,new Comparator<IReaded>(){
        @Override
        public int compare(IReaded t0, IReaded t1) {
          long res=t1.getReadTime() - t0.getReadTime();
          return res > 0?1:(res<0?-1:0);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  
    recyclerView.setAdapter(mAdapter);
    mAdapter.notifyDataSetChanged();
  }
  
  /**
   * Delivered on the main thread. For message 276, obj holds a novel ID, and the matching record
   * is reloaded from the database for the current user.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handleMessage(Message msg){
    switch (msg.what) {
      case 276: {
        String novelID = (String)msg.obj;

        if (!TextUtils.isEmpty(novelID)) {
          try {
            NovelReadRecord record = App.INSTANCE.dbHelper.getReadRecord(
                AccountSyncService.getCurrentUserID(), novelID);

            if (null != record) {
              // Removing before inserting keeps an equal record from being listed twice and puts
              // it at index 0.
              mListData.remove(record);
              mListData.add(0, record);
              // Size 1 after the insert means no other records were listed, so the empty view is
              // still up; showRecords() swaps it for the list and gets a copy because it clears
              // mListData first.
              if (mListData.size() == 1) {
                showRecords(new ArrayList<>(mListData));
              }
            }
    
            //刷新阅读历史
            mAdapter.notifyDataSetChanged();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        
        break;
      }
      
      default:
        break;
    }
  }
  
  @Override
  public void initData() {
    setLoadViewEnable(true, false);
    
    // The database query runs inside this ObservableOnSubscribe and its result goes to
    // showRecords(); the subscription is tracked through addDisposable.
    addDisposable(RxUtil.IO2Main(new ObservableOnSubscribe() {
      @Override
      public void subscribe(ObservableEmitter emitter) throws Exception {
        // A failing query is caught and logged, so an empty list is still emitted and the empty
        // view shows instead of the error consumer firing.
        List list = new ArrayList();
        
        try {
          List<NovelReadRecord> content = App.INSTANCE.dbHelper.getReadRecordsByFrom(
              AccountSyncService.getCurrentUserID(), 0, 100);
          
          if (null != content) {
            list.addAll(content);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
  
        emitter.onNext(list);
        emitter.onComplete();
      }
    }).subscribe(new Consumer<List>() {
      @Override
      public void accept(List list) throws Exception {
        showRecords(list);
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
      }
    }));
  }
  
  @Override
  public void initView() {
    setTitleBarEnable(false);
  
    boolean isNightMode = AppSettings.getInstance().isNightMode();
    mAdapter = new MAdapter();
    recyclerView.addItemDecoration(RecyclerViewItemDecoration.instanceForDefault());
    recyclerView.setLayoutManager(new LinearLayoutManager(App.INSTANCE.getApplicationContext()));
    recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(App.INSTANCE.getApplicationContext()));
    recyclerView.setAdapter(mAdapter);
    // Hidden until showRecords() decides between the list and the empty view.
    recyclerView.setVisibility(View.GONE);
  }
  
  /**
   * One history row; mData is the record last passed to setData(), and the read, detail and delete
   * actions all act on it.
   */
  private class NovelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private TextView txtName;
    private TextView txtAuthor;
    private TextView txtBrief;
    private CoverImageView ivCover;
    private TextView txtLastRead;
    
    private NovelReadRecord mData;
    
    public NovelViewHolder(View itemView) {
      super(itemView);
      
      this.txtName = (TextView)itemView.findViewById(R.id.txt_name);
      this.txtAuthor = (TextView)itemView.findViewById(R.id.txt_author);
      this.txtBrief = (TextView)itemView.findViewById(R.id.txt_brief);
      
      this.ivCover = (CoverImageView)itemView.findViewById(R.id.iv_cover);
      
      this.txtLastRead = (TextView)itemView.findViewById(R.id.txt_last_read);
  
      itemView.findViewById(R.id.delete).setOnClickListener(this);
      itemView.findViewById(R.id.txt_read).setOnClickListener(v -> onReadClick(v));
      itemView.findViewById(R.id.txt_detail).setOnClickListener(v -> onDetailClick(v));
    }
    
    private void onReadClick(View v){
      startActivity(OpenBookReadActivity.Companion.InstanceForReadHistory(getContext(),
                                                                          mData));
    }
    
    private void onDetailClick(View v){
      // IDs starting with "260__" open OpenBookInfoActivity with the prefix removed, e.g.
      // "260__abc" becomes "abc"; any other ID goes to NovelDetailActivity unchanged.
      if (mData.srcId.startsWith("260__")) {
        startActivity(OpenBookInfoActivity.Companion
                          .Instance(getContext(),
                                    mData.srcId.replace("260__", ""),
                                    mData.getBookName(),
                                    mData.getAuthor()));
      } else {
        startActivity(NovelDetailActivity
                          .Instance(getContext(),
                                    mData.getSrcId(),
                                    mData.getBookName()));
      }
    }
    
    /**
     * Delete handler. NO_POSITION means the row is no longer tied to an adapter position, so
     * nothing is removed; otherwise the element at that index is removed and deleted from the
     * database.
     */
    @Override
    public void onClick(View v) {
      int pos = getAdapterPosition();
      if (pos == RecyclerView.NO_POSITION) {
        return;
      }
      NovelReadRecord pop = (NovelReadRecord)mListData.remove(pos);
      
      //删除数据
      if (null != pop) {
        App.INSTANCE.dbHelper.deleteReadRecord(pop);
      }
  
      mListData.remove(mData);
      mAdapter.notifyItemRemoved(pos);
      
      // Removing the last row brings back the same empty view that showRecords() uses; otherwise
      // every remaining row is rebound.
      if (mListData.isEmpty()) {
        setEmpyViewEnable(true);
        recyclerView.setVisibility(View.GONE);
        
        mEmptyView.highlight();
        mEmptyView.setMessage("阅读记录、空空如也！");
        mEmptyView.enableRetry(false);
        txtUserTip.setVisibility(View.GONE);
      } else {
        mAdapter.notifyDataSetChanged();
      }
    }
    
    /**
     * Fills the row from the record; the last-read line is the fixed label followed by the chapter
     * name.
     */
    public void setData(NovelReadRecord data) {
      mData = data;
  
      XMViewUtil.setText(txtName, mData.getBookName());
      XMViewUtil.setText(txtAuthor, mData.author);
      XMViewUtil.setText(txtBrief, mData.brief);
      
      ivCover.load(UriHelper.formatImageUrl(mData.cover), mData.bookName, mData.author);
      
      String note = mData.getReadChapterName();
      XMViewUtil.setText(txtLastRead, "上次阅读：" + note);
    }
  
    @Override
    public boolean onLongClick(View v) {
      // Returns false so a long press is not consumed; no long-click listener is registered in
      // this holder.
      return false;
    }
  }
  
  /**
   * Adapter over mListData with a single real view type: 0 for NovelReadRecord items, -1 for
   * anything else.
   */
  private class MAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public MAdapter() {
    }
    
    @Override
    public int getItemCount() {
      return mListData.size();
    }
    
    @Override
    public int getItemViewType(int position) {
      IReaded data = null;
      
      // An out-of-range position is swallowed and treated as no data, which gives type -1.
      try {
        data = mListData.get(position);
      } catch (Exception e) {
      }
      
      if (null == data) {
        return -1;
      }
  
      if (data instanceof NovelReadRecord) {
        return 0;
      }
      
      return -1;
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      IReaded data = null;
      
      try {
        data = mListData.get(position);
      } catch (Exception e) {
      }
      
      // Only NovelReadRecord items in a NovelViewHolder are bound; other holders are left as they
      // are.
      if (null != data && holder instanceof NovelViewHolder) {
        holder.itemView.setVisibility(View.VISIBLE);
        
        NovelViewHolder mHolder = (NovelViewHolder)holder;
        
        NovelReadRecord recordData = (NovelReadRecord)data;
        mHolder.setData(recordData);
      }
    }
  
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder holder = null;
  
      // Only type 0 inflates the history row layout.
      if (viewType == 0) {
        View view = LayoutInflater.from(getContext())
                                  .inflate(R.layout.ss_novel_history_item_layout, parent, false);
        holder = new NovelViewHolder(view);
      }
      
      return holder;
    }
  }
}
