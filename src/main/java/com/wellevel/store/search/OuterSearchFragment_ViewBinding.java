/*
 * Binds the inflated outer search layout into OuterSearchFragment, one field per view, and wires
 * the search and delete buttons. unbind reverses the binding once: it nulls those fields, removes
 * the two listeners and then calls the base class.
 */
package com.wellevel.store.search;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.core.BaseFragment_ViewBinding;
import com.biko.reader.R;

import org.mx.ad.v2.XFBannerV2;

public class OuterSearchFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set in the constructor and cleared in unbind. A null value means the binding was already
   * released.
   */
  private OuterSearchFragment target;

  private View searchClickView;

  private View deleteClickView;

  /**
   * Runs on the UI thread after the layout is inflated into source.
   */
  @UiThread
  public OuterSearchFragment_ViewBinding(final OuterSearchFragment fragment, View source) {
    super(fragment, source);

    this.target = fragment;

    // A missing or wrongly typed view throws, and the quoted field name appears in the message.
    fragment.txtInput = Utils.findRequiredViewAsType(source, R.id.edit_input, "field 'txtInput'", EditText.class);
    fragment.vSearch = Utils.findRequiredView(source, R.id.v_search, "field 'vSearch'");
    fragment.searchRecordView = Utils.findRequiredView(source, R.id.v_search_records, "field 'searchRecordView'");
    fragment.tagFlowLayout = Utils.findRequiredViewAsType(source, R.id.v_flowlayout, "field 'tagFlowLayout'", RecyclerView.class);
    fragment.vSearchError = Utils.findRequiredView(source, R.id.ll_search_error, "field 'vSearchError'");
    fragment.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", XFBannerV2.class);
    fragment.searchSites = Utils.findRequiredViewAsType(source, R.id.v_searchsites, "field 'searchSites'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'doSearch'");
    searchClickView = view;
    // The debounced listeners let a burst of taps trigger doSearch or doDelete once.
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
  }

  /**
   * A second call throws IllegalStateException. The fields are cleared before the listeners are
   * removed and before the base unbind runs.
   */
  @Override
  public void unbind() {
    OuterSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtInput = null;
    target.vSearch = null;
    target.searchRecordView = null;
    target.tagFlowLayout = null;
    target.vSearchError = null;
    target.mAdView = null;
    target.searchSites = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // the fragment.
    searchClickView.setOnClickListener(null);
    searchClickView = null;
    deleteClickView.setOnClickListener(null);
    deleteClickView = null;

    super.unbind();
  }
}
