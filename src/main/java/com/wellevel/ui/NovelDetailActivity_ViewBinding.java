/*
 * Connects the views of the novel detail layout to fields of NovelDetailActivity and routes taps
 * on six views to its handler methods. The constructor looks up every id under a root view and
 * writes each result into the activity. It keeps the six clickable views in private fields so that
 * unbind can later detach their listeners. unbind may succeed only once; it clears the activity's
 * fields, then removes the listeners, and a second call throws.
 */
package com.wellevel.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.core.view.TitleBar;
import com.biko.reader.R;
import com.wellevel.reader.widget.LoadingLayout;
import com.wellevel.ui.widget.CoverImageView;
import com.wellevel.widget.TopStyle1xNV;
import com.github.mmin18.widget.RealtimeBlurView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.mx.ad.v2.XFBannerV2;

public class NovelDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets this to null, which is how a repeated unbind is
   * detected.
   */
  private NovelDetailActivity target;

  /**
   * These views are held only so unbind can remove their listeners; the ones for txt_refresh,
   * txt_brief_more, btn_read and more_comments have no matching field in the activity.
   */
  private View ivRefreshView;

  private View txtNewCommentView;

  private View txtRefreshView;

  private View txtBriefMoreView;

  private View btnReadView;

  private View moreCommentsView;

  @UiThread
  public NovelDetailActivity_ViewBinding(NovelDetailActivity target) {
    // Uses the window's decor view as the search root, so ids anywhere in the activity's content
    // are found; it must run after setContentView, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NovelDetailActivity_ViewBinding(final NovelDetailActivity target, View source) {
    this.target = target;

    // Holder reused for each clickable view: it is found once, cast into the activity field if
    // there is one, stored for unbind, and given its listener.
    View view;
    // findRequiredViewAsType looks up the id under source and casts it to the given class; a
    // missing id or a wrong type throws, and the quoted text names the field in the message.
    target.txtUpdateDate = Utils.findRequiredViewAsType(source, R.id.txt_update_time, "field 'txtUpdateDate'", TextView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.txtBrief = Utils.findRequiredViewAsType(source, R.id.txt_brief, "field 'txtBrief'", TextView.class);
    target.txtAuthor = Utils.findRequiredViewAsType(source, R.id.txt_author, "field 'txtAuthor'", TextView.class);
    target.txtWords = Utils.findRequiredViewAsType(source, R.id.txt_words, "field 'txtWords'", TextView.class);
    target.txtWordsHint = Utils.findRequiredViewAsType(source, R.id.txt_hint_words, "field 'txtWordsHint'", TextView.class);
    target.txtOther = Utils.findRequiredViewAsType(source, R.id.txt_other, "field 'txtOther'", TextView.class);
    target.txtOther1 = Utils.findRequiredViewAsType(source, R.id.txt_other2, "field 'txtOther1'", TextView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", CoverImageView.class);
    // ivRefresh is both a field and a click target, so the view is found untyped first and then
    // cast for the field, and that same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.iv_refresh, "field 'ivRefresh' and method 'onRefresh'");
    target.ivRefresh = Utils.castView(view, R.id.iv_refresh, "field 'ivRefresh'", ImageView.class);
    ivRefreshView = view;
    // The debouncing listener drops a tap that arrives before the main thread re-enables clicks
    // after the previous one, so a quick double tap reaches onRefresh once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onRefresh receives the tapped view; the txt_refresh view below calls the same method.
        target.onRefresh(p0);
      }
    });
    target.vContent = Utils.findRequiredViewAsType(source, R.id.v_content, "field 'vContent'", SmartRefreshLayout.class);
    target.mainLoading = Utils.findRequiredViewAsType(source, R.id.main_loading, "field 'mainLoading'", LoadingLayout.class);
    target.vRecommend = Utils.findRequiredView(source, R.id.v_recommend, "field 'vRecommend'");
    target.vBookInfo = Utils.findRequiredView(source, R.id.v_book_info, "field 'vBookInfo'");
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.v_scrollview, "field 'scrollView'", NestedScrollView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
    target.ivCoverBg = Utils.findRequiredViewAsType(source, R.id.iv_cover_bg, "field 'ivCoverBg'", ImageView.class);
    target.blurView = Utils.findRequiredViewAsType(source, R.id.blurview, "field 'blurView'", RealtimeBlurView.class);
    view = Utils.findRequiredView(source, R.id.txt_newcomment, "field 'txtNewComment' and method 'onNewComment'");
    target.txtNewComment = Utils.castView(view, R.id.txt_newcomment, "field 'txtNewComment'", TextView.class);
    txtNewCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onNewComment takes no arguments, so the tapped view is not passed on; moreComments below
        // works the same way.
        target.onNewComment();
      }
    });
    target.recommendLoadingView = Utils.findRequiredView(source, R.id.v_recommend_loading, "field 'recommendLoadingView'");
    target.recommendContent = Utils.findRequiredViewAsType(source, R.id.v_recommend_content, "field 'recommendContent'", TopStyle1xNV.class);
    target.commentsRecyclerView = Utils.findRequiredViewAsType(source, R.id.comments_recyleview, "field 'commentsRecyclerView'", RecyclerView.class);
    target.commentDivider = Utils.findRequiredView(source, R.id.comment_divider, "field 'commentDivider'");
    target.commentEmpty = Utils.findRequiredView(source, R.id.ll_empty_comments, "field 'commentEmpty'");
    target.txtCommentEmpty = Utils.findRequiredViewAsType(source, R.id.txt_nocomment_tip, "field 'txtCommentEmpty'", TextView.class);
    target.sectionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.sections_recyleview, "field 'sectionsRecyclerView'", RecyclerView.class);
    target.dividerV1 = Utils.findRequiredView(source, R.id.divider1, "field 'dividerV1'");
    target.vRecommendTitle = Utils.findRequiredView(source, R.id.v_recommend_title, "field 'vRecommendTitle'");
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", XFBannerV2.class);
    // Bound only for its click, with no activity field, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.txt_refresh, "method 'onRefresh'");
    txtRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefresh(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_brief_more, "method 'moreBrief'");
    txtBriefMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moreBrief(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_read, "method 'doRead'");
    btnReadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doRead(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_comments, "method 'moreComments'");
    moreCommentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moreComments();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is nulled, so the clears below still reach the activity
    // while a second unbind sees null and throws.
    NovelDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields drops its references to the view hierarchy.
    target.txtUpdateDate = null;
    target.txtName = null;
    target.txtBrief = null;
    target.txtAuthor = null;
    target.txtWords = null;
    target.txtWordsHint = null;
    target.txtOther = null;
    target.txtOther1 = null;
    target.ivCover = null;
    target.ivRefresh = null;
    target.vContent = null;
    target.mainLoading = null;
    target.vRecommend = null;
    target.vBookInfo = null;
    target.scrollView = null;
    target.mTitleBar = null;
    target.ivCoverBg = null;
    target.blurView = null;
    target.txtNewComment = null;
    target.recommendLoadingView = null;
    target.recommendContent = null;
    target.commentsRecyclerView = null;
    target.commentDivider = null;
    target.commentEmpty = null;
    target.txtCommentEmpty = null;
    target.sectionsRecyclerView = null;
    target.dividerV1 = null;
    target.vRecommendTitle = null;
    target.mAdView = null;

    // Each anonymous listener holds the final target, so removing them keeps views that outlive
    // the activity from still referencing it.
    ivRefreshView.setOnClickListener(null);
    ivRefreshView = null;
    txtNewCommentView.setOnClickListener(null);
    txtNewCommentView = null;
    txtRefreshView.setOnClickListener(null);
    txtRefreshView = null;
    txtBriefMoreView.setOnClickListener(null);
    txtBriefMoreView = null;
    btnReadView.setOnClickListener(null);
    btnReadView = null;
    moreCommentsView.setOnClickListener(null);
    moreCommentsView = null;
  }
}
