/*
 * Binds the inflated search layout into InnerSearchFragment and wires its click handlers, then
 * undoes all of it in unbind. The constructor looks up fifteen views in source, stores each in a
 * fragment field, and attaches debounced listeners to the search, delete and btn_hyh buttons,
 * which call doSearch, doDelete and hyh. unbind nulls the same fields, detaches the three
 * listeners and then defers to the base binding. It can run only once per binding.
 */
package com.wellevel.store.search;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.core.BaseFragment_ViewBinding;
import com.biko.reader.R;
import com.wellevel.reader.widget.InsideLoadLayout;
import com.wellevel.widget.TopStyle1xNV;
import com.nex3z.flowlayout.FlowLayout;

import org.mx.ad.v2.XFBannerV2;

public class InnerSearchFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * The bound fragment. It is cleared by unbind, so a null value marks a binding that was already
   * released.
   */
  private InnerSearchFragment target;

  /**
   * The clicked views are kept only so that unbind can remove their listeners later.
   */
  private View searchClickView;

  private View deleteClickView;

  private View hyhClickView;

  /**
   * Must run on the UI thread, after the fragment's layout is inflated into source. The base class
   * binds its own views first.
   */
  @UiThread
  public InnerSearchFragment_ViewBinding(final InnerSearchFragment fragment, View source) {
    super(fragment, source);

    this.target = fragment;

    // Each lookup throws if the id is absent from source or the view has a different type. The
    // quoted description names the field in that message.
    fragment.tagLoading = Utils.findRequiredViewAsType(source, R.id.v_tags_loading, "field 'tagLoading'", InsideLoadLayout.class);
    fragment.recommendLoading = Utils.findRequiredViewAsType(source, R.id.v_recommend_loading, "field 'recommendLoading'", InsideLoadLayout.class);
    fragment.txtInput = Utils.findRequiredViewAsType(source, R.id.edit_input, "field 'txtInput'", EditText.class);
    fragment.vSearch = Utils.findRequiredView(source, R.id.v_search, "field 'vSearch'");
    fragment.rb1 = Utils.findRequiredViewAsType(source, R.id.rb_1, "field 'rb1'", RadioButton.class);
    fragment.rb2 = Utils.findRequiredViewAsType(source, R.id.rb_2, "field 'rb2'", RadioButton.class);
    fragment.rb3 = Utils.findRequiredViewAsType(source, R.id.rb_3, "field 'rb3'", RadioButton.class);
    fragment.vSearchError = Utils.findRequiredView(source, R.id.ll_search_error, "field 'vSearchError'");
    fragment.vSearchTags = Utils.findRequiredView(source, R.id.ll_search_tags, "field 'vSearchTags'");
    fragment.rgSearchServer = Utils.findRequiredViewAsType(source, R.id.rg_choose_site, "field 'rgSearchServer'", RadioGroup.class);
    fragment.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", XFBannerV2.class);
    fragment.searchRecordView = Utils.findRequiredView(source, R.id.v_search_records, "field 'searchRecordView'");
    fragment.tagFlowLayout = Utils.findRequiredViewAsType(source, R.id.v_flowlayout, "field 'tagFlowLayout'", RecyclerView.class);
    fragment.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_recommend_view, "field 'recyclerView'", FlowLayout.class);
    fragment.recyclerBooksView = Utils.findRequiredViewAsType(source, R.id.recycle_recommend_books, "field 'recyclerBooksView'", TopStyle1xNV.class);
    // One local is reused for the three click targets. Each view is also saved in its own field
    // before its listener is set.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'doSearch'");
    searchClickView = view;
    // DebouncingOnClickListener suppresses rapid repeated taps, so one burst of taps runs doSearch
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.doSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_search, "method 'doDelete'");
    deleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.doDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_hyh, "method 'hyh'");
    hyhClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.hyh();
      }
    });
  }

  /**
   * Tears the binding down in a fixed order: fragment fields, then click listeners, then the base
   * class. A second call throws instead of silently passing.
   */
  @Override
  public void unbind() {
    InnerSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagLoading = null;
    target.recommendLoading = null;
    target.txtInput = null;
    target.vSearch = null;
    target.rb1 = null;
    target.rb2 = null;
    target.rb3 = null;
    target.vSearchError = null;
    target.vSearchTags = null;
    target.rgSearchServer = null;
    target.mAdView = null;
    target.searchRecordView = null;
    target.tagFlowLayout = null;
    target.recyclerView = null;
    target.recyclerBooksView = null;

    // The anonymous listeners capture the fragment, so removing them stops these views from
    // keeping it reachable.
    searchClickView.setOnClickListener(null);
    searchClickView = null;
    deleteClickView.setOnClickListener(null);
    deleteClickView = null;
    hyhClickView.setOnClickListener(null);
    hyhClickView = null;

    super.unbind();
  }
}
