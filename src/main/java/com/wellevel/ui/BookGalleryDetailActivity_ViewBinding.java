/*
 * Binds the gallery detail screen's views to the activity's fields by resource id, and makes the
 * add-favourite text call addAddFav on click. Each lookup is required, so a missing id or a view
 * of the wrong type fails during construction rather than leaving a null field. unbind undoes the
 * work in reverse: it detaches the click listener, nulls every field and then lets the base
 * binding clear its own. The binding may be unbound only once, after construction.
 */
package com.wellevel.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.core.BaseFragmentActivity_ViewBinding;
import com.biko.reader.R;
import com.wellevel.reader.widget.InsideLoadLayout;
import com.wellevel.store.SimpleBookItemView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BookGalleryDetailActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private BookGalleryDetailActivity target;

  /**
   * Holds the add-favourite view only so that unbind can remove its click listener.
   */
  private View view7f090334;

  @UiThread
  public BookGalleryDetailActivity_ViewBinding(BookGalleryDetailActivity target) {
    // With no source given, lookups start from the window's decor view, so the whole activity
    // layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @Override
  public void unbind() {
    BookGalleryDetailActivity target = this.target;
    // target is nulled right after this check, so a second unbind throws instead of silently
    // clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.recyclerView = null;
    target.bookItemView1 = null;
    target.bookItemView2 = null;
    target.bookItemView3 = null;
    target.tvName = null;
    target.ivHeader = null;
    target.tvAuthor = null;
    target.tvTime = null;
    target.tvBrief = null;
    target.tvBookcount = null;
    target.rlMoreBrief = null;
    target.ivIndicator = null;
    target.tvFavcount = null;
    target.tvAddFav = null;
    target.vloading = null;

    // The listener's anonymous class holds the activity, so it is detached before the reference is
    // dropped.
    view7f090334.setOnClickListener(null);
    view7f090334 = null;

    super.unbind();
  }

  @UiThread
  public BookGalleryDetailActivity_ViewBinding(final BookGalleryDetailActivity target, View source) {
    // The base binding runs first so the activity's inherited fields are bound before these.
    super(target, source);

    this.target = target;

    View view;
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyle_view, "field 'recyclerView'", RecyclerView.class);
    target.bookItemView1 = Utils.findRequiredViewAsType(source, R.id.bookview1, "field 'bookItemView1'", SimpleBookItemView.class);
    target.bookItemView2 = Utils.findRequiredViewAsType(source, R.id.bookview2, "field 'bookItemView2'", SimpleBookItemView.class);
    target.bookItemView3 = Utils.findRequiredViewAsType(source, R.id.bookview3, "field 'bookItemView3'", SimpleBookItemView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvAuthor'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvBrief = Utils.findRequiredViewAsType(source, R.id.tv_brief, "field 'tvBrief'", TextView.class);
    target.tvBookcount = Utils.findRequiredViewAsType(source, R.id.tv_bookcount, "field 'tvBookcount'", TextView.class);
    // rlMoreBrief is kept as a plain View, so no cast is made and any view type under this id is
    // accepted.
    target.rlMoreBrief = Utils.findRequiredView(source, R.id.rl_brief_more, "field 'rlMoreBrief'");
    target.ivIndicator = Utils.findRequiredViewAsType(source, R.id.iv_indicator, "field 'ivIndicator'", ImageView.class);
    target.tvFavcount = Utils.findRequiredViewAsType(source, R.id.tv_favcount, "field 'tvFavcount'", TextView.class);
    // One lookup serves both the field and the click listener, which guarantees they refer to the
    // same view.
    view = Utils.findRequiredView(source, R.id.tv_addfav, "field 'tvAddFav' and method 'addAddFav'");
    target.tvAddFav = Utils.castView(view, R.id.tv_addfav, "field 'tvAddFav'", TextView.class);
    view7f090334 = view;
    // ButterKnife's debouncing listener ignores a burst of rapid repeat taps, so one quick double
    // tap does not trigger addAddFav twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addAddFav();
      }
    });
    target.vloading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'vloading'", InsideLoadLayout.class);
  }
}
