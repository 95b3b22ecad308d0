/*
 * Connects Tab2StoreTJFragment's view fields to ids in its layout and clears them again on unbind.
 * The BaseFragment_ViewBinding constructor binds the parent class's fields first. This constructor
 * then fills the ranking header, the section titles with their more links, the refresh layout, the
 * banners, seven groups of book cells, the ad container and two row views. Every lookup uses the
 * required variants, so a missing id or a wrong view type stops binding with an exception that
 * names the field, and unbind passes control to the base class only after clearing its own fields.
 */
package com.wellevel.store;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.app.core.BaseFragment_ViewBinding;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.biko.reader.R;
import com.wellevel.widget.TopStyle1xNV;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.mx.ad.v2.XFBannerV2;

public class Tab2StoreTJFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * This reference is held apart from the base class's own, so unbind can reach this subclass's
   * fields and detect a repeated call.
   */
  private Tab2StoreTJFragment target;

  @UiThread
  public Tab2StoreTJFragment_ViewBinding(Tab2StoreTJFragment target, View source) {
    // Runs first so the base class's fields are set before this class's fields.
    super(target, source);

    this.target = target;

    // Four ranking entries, each made of a container view, a label and an image, matched up by the
    // number in the field names.
    target.vTop1 = Utils.findRequiredView(source, R.id.v_rank_top1, "field 'vTop1'");
    target.vTop2 = Utils.findRequiredView(source, R.id.v_rank_top2, "field 'vTop2'");
    target.vTop3 = Utils.findRequiredView(source, R.id.v_rank_top3, "field 'vTop3'");
    target.vTop4 = Utils.findRequiredView(source, R.id.v_rank_top4, "field 'vTop4'");
    // findRequiredViewAsType also casts the view it finds and throws if the view is not of the
    // given class, here TopStyle1xNV.
    target.topStyle1 = Utils.findRequiredViewAsType(source, R.id.topStyle1, "field 'topStyle1'", TopStyle1xNV.class);
    target.txtRankTitle = Utils.findRequiredViewAsType(source, R.id.txt_rank_title, "field 'txtRankTitle'", TextView.class);
    target.txtTop1 = Utils.findRequiredViewAsType(source, R.id.txt_top1, "field 'txtTop1'", TextView.class);
    target.txtTop2 = Utils.findRequiredViewAsType(source, R.id.txt_top2, "field 'txtTop2'", TextView.class);
    target.txtTop3 = Utils.findRequiredViewAsType(source, R.id.txt_top3, "field 'txtTop3'", TextView.class);
    target.txtTop4 = Utils.findRequiredViewAsType(source, R.id.txt_top4, "field 'txtTop4'", TextView.class);
    target.ivRankTop1 = Utils.findRequiredViewAsType(source, R.id.iv_rank_top1, "field 'ivRankTop1'", ImageView.class);
    target.ivRankTop2 = Utils.findRequiredViewAsType(source, R.id.iv_rank_top2, "field 'ivRankTop2'", ImageView.class);
    target.ivRankTop3 = Utils.findRequiredViewAsType(source, R.id.iv_rank_top3, "field 'ivRankTop3'", ImageView.class);
    target.ivRankTop4 = Utils.findRequiredViewAsType(source, R.id.iv_rank_top4, "field 'ivRankTop4'", ImageView.class);
    // Seven section headers follow, each a title TextView paired with its more-link TextView;
    // headers 5 to 7 have no matching ranking entry above.
    target.txtTop1Title = Utils.findRequiredViewAsType(source, R.id.txt_top1_title, "field 'txtTop1Title'", TextView.class);
    target.txtMore1 = Utils.findRequiredViewAsType(source, R.id.txt_more_1, "field 'txtMore1'", TextView.class);
    target.txtTop2Title = Utils.findRequiredViewAsType(source, R.id.txt_top2_title, "field 'txtTop2Title'", TextView.class);
    target.txtMore2 = Utils.findRequiredViewAsType(source, R.id.txt_more_2, "field 'txtMore2'", TextView.class);
    target.txtTop3Title = Utils.findRequiredViewAsType(source, R.id.txt_top3_title, "field 'txtTop3Title'", TextView.class);
    target.txtMore3 = Utils.findRequiredViewAsType(source, R.id.txt_more_3, "field 'txtMore3'", TextView.class);
    target.txtTop4Title = Utils.findRequiredViewAsType(source, R.id.txt_top4_title, "field 'txtTop4Title'", TextView.class);
    target.txtMore4 = Utils.findRequiredViewAsType(source, R.id.txt_more_4, "field 'txtMore4'", TextView.class);
    target.txtTop5Title = Utils.findRequiredViewAsType(source, R.id.txt_top5_title, "field 'txtTop5Title'", TextView.class);
    target.txtMore5 = Utils.findRequiredViewAsType(source, R.id.txt_more_5, "field 'txtMore5'", TextView.class);
    target.txtTop6Title = Utils.findRequiredViewAsType(source, R.id.txt_top6_title, "field 'txtTop6Title'", TextView.class);
    target.txtMore6 = Utils.findRequiredViewAsType(source, R.id.txt_more_6, "field 'txtMore6'", TextView.class);
    target.txtTop7Title = Utils.findRequiredViewAsType(source, R.id.txt_top7_title, "field 'txtTop7Title'", TextView.class);
    target.txtMore7 = Utils.findRequiredViewAsType(source, R.id.txt_more_7, "field 'txtMore7'", TextView.class);
    // The field name differs from its id, pull_refresh_list; only the id has to exist in the
    // layout.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list, "field 'refreshLayout'", SmartRefreshLayout.class);
    // Two dividers bound as plain Views, so any view type is accepted at these ids.
    target.vDivider1 = Utils.findRequiredView(source, R.id.v_divider1, "field 'vDivider1'");
    target.vDivider2 = Utils.findRequiredView(source, R.id.v_divider2, "field 'vDivider2'");
    // The top banner must be a ConvenientBanner, or the cast in the lookup fails.
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'bannerView'", ConvenientBanner.class);
    // Section 1 holds three SimpleBookItemView cells; sections 2, 4 and 5 have the same shape.
    target.s1BaseBook1 = Utils.findRequiredViewAsType(source, R.id.s_base_book_1, "field 's1BaseBook1'", SimpleBookItemView.class);
    target.s1BaseBook2 = Utils.findRequiredViewAsType(source, R.id.s_base_book_2, "field 's1BaseBook2'", SimpleBookItemView.class);
    target.s1BaseBook3 = Utils.findRequiredViewAsType(source, R.id.s_base_book_3, "field 's1BaseBook3'", SimpleBookItemView.class);
    target.s2BaseBook1 = Utils.findRequiredViewAsType(source, R.id.s2_base_book_1, "field 's2BaseBook1'", SimpleBookItemView.class);
    target.s2BaseBook2 = Utils.findRequiredViewAsType(source, R.id.s2_base_book_2, "field 's2BaseBook2'", SimpleBookItemView.class);
    target.s2BaseBook3 = Utils.findRequiredViewAsType(source, R.id.s2_base_book_3, "field 's2BaseBook3'", SimpleBookItemView.class);
    // Section 3 uses five BaseBookItemView cells instead of SimpleBookItemView, so the layout must
    // declare that class at these ids.
    target.s3BaseBook1 = Utils.findRequiredViewAsType(source, R.id.s3_base_book_1, "field 's3BaseBook1'", BaseBookItemView.class);
    target.s3BaseBook2 = Utils.findRequiredViewAsType(source, R.id.s3_base_book_2, "field 's3BaseBook2'", BaseBookItemView.class);
    target.s3BaseBook3 = Utils.findRequiredViewAsType(source, R.id.s3_base_book_3, "field 's3BaseBook3'", BaseBookItemView.class);
    target.s3BaseBook4 = Utils.findRequiredViewAsType(source, R.id.s3_base_book_4, "field 's3BaseBook4'", BaseBookItemView.class);
    target.s3BaseBook5 = Utils.findRequiredViewAsType(source, R.id.s3_base_book_5, "field 's3BaseBook5'", BaseBookItemView.class);
    target.s4BaseBook1 = Utils.findRequiredViewAsType(source, R.id.s4_base_book_1, "field 's4BaseBook1'", SimpleBookItemView.class);
    target.s4BaseBook2 = Utils.findRequiredViewAsType(source, R.id.s4_base_book_2, "field 's4BaseBook2'", SimpleBookItemView.class);
    target.s4BaseBook3 = Utils.findRequiredViewAsType(source, R.id.s4_base_book_3, "field 's4BaseBook3'", SimpleBookItemView.class);
    target.s5BaseBook1 = Utils.findRequiredViewAsType(source, R.id.s5_base_book_1, "field 's5BaseBook1'", SimpleBookItemView.class);
    target.s5BaseBook2 = Utils.findRequiredViewAsType(source, R.id.s5_base_book_2, "field 's5BaseBook2'", SimpleBookItemView.class);
    target.s5BaseBook3 = Utils.findRequiredViewAsType(source, R.id.s5_base_book_3, "field 's5BaseBook3'", SimpleBookItemView.class);
    // Sections 6 and 7 each hold six BaseBookItemView cells, the largest groups on the page.
    target.s6BaseBook1 = Utils.findRequiredViewAsType(source, R.id.s6_base_book_1, "field 's6BaseBook1'", BaseBookItemView.class);
    target.s6BaseBook2 = Utils.findRequiredViewAsType(source, R.id.s6_base_book_2, "field 's6BaseBook2'", BaseBookItemView.class);
    target.s6BaseBook3 = Utils.findRequiredViewAsType(source, R.id.s6_base_book_3, "field 's6BaseBook3'", BaseBookItemView.class);
    target.s6BaseBook4 = Utils.findRequiredViewAsType(source, R.id.s6_base_book_4, "field 's6BaseBook4'", BaseBookItemView.class);
    target.s6BaseBook5 = Utils.findRequiredViewAsType(source, R.id.s6_base_book_5, "field 's6BaseBook5'", BaseBookItemView.class);
    target.s6BaseBook6 = Utils.findRequiredViewAsType(source, R.id.s6_base_book_6, "field 's6BaseBook6'", BaseBookItemView.class);
    target.s7BaseBook1 = Utils.findRequiredViewAsType(source, R.id.s7_base_book_1, "field 's7BaseBook1'", BaseBookItemView.class);
    target.s7BaseBook2 = Utils.findRequiredViewAsType(source, R.id.s7_base_book_2, "field 's7BaseBook2'", BaseBookItemView.class);
    target.s7BaseBook3 = Utils.findRequiredViewAsType(source, R.id.s7_base_book_3, "field 's7BaseBook3'", BaseBookItemView.class);
    target.s7BaseBook4 = Utils.findRequiredViewAsType(source, R.id.s7_base_book_4, "field 's7BaseBook4'", BaseBookItemView.class);
    target.s7BaseBook5 = Utils.findRequiredViewAsType(source, R.id.s7_base_book_5, "field 's7BaseBook5'", BaseBookItemView.class);
    target.s7BaseBook6 = Utils.findRequiredViewAsType(source, R.id.s7_base_book_6, "field 's7BaseBook6'", BaseBookItemView.class);
    // adContainer is bound as a plain View, while the adView id must hold an XFBannerV2 for
    // bannerV2.
    target.adContainer = Utils.findRequiredView(source, R.id.ad_container, "field 'adContainer'");
    target.bannerV2 = Utils.findRequiredViewAsType(source, R.id.adView, "field 'bannerV2'", XFBannerV2.class);
    // The rows rl_6 and rl_7 are bound as plain Views, so their layout class may be any View.
    target.rl6 = Utils.findRequiredView(source, R.id.rl_6, "field 'rl6'");
    target.rl7 = Utils.findRequiredView(source, R.id.rl_7, "field 'rl7'");
  }

  @Override
  public void unbind() {
    // Checking and clearing target first means a second unbind throws before any field or the base
    // class is touched.
    Tab2StoreTJFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are set to null in the same order they were bound, so the fragment keeps no view
    // references once the bindings are cleared.
    target.vTop1 = null;
    target.vTop2 = null;
    target.vTop3 = null;
    target.vTop4 = null;
    target.topStyle1 = null;
    target.txtRankTitle = null;
    target.txtTop1 = null;
    target.txtTop2 = null;
    target.txtTop3 = null;
    target.txtTop4 = null;
    target.ivRankTop1 = null;
    target.ivRankTop2 = null;
    target.ivRankTop3 = null;
    target.ivRankTop4 = null;
    target.txtTop1Title = null;
    target.txtMore1 = null;
    target.txtTop2Title = null;
    target.txtMore2 = null;
    target.txtTop3Title = null;
    target.txtMore3 = null;
    target.txtTop4Title = null;
    target.txtMore4 = null;
    target.txtTop5Title = null;
    target.txtMore5 = null;
    target.txtTop6Title = null;
    target.txtMore6 = null;
    target.txtTop7Title = null;
    target.txtMore7 = null;
    target.refreshLayout = null;
    target.vDivider1 = null;
    target.vDivider2 = null;
    target.bannerView = null;
    target.s1BaseBook1 = null;
    target.s1BaseBook2 = null;
    target.s1BaseBook3 = null;
    target.s2BaseBook1 = null;
    target.s2BaseBook2 = null;
    target.s2BaseBook3 = null;
    target.s3BaseBook1 = null;
    target.s3BaseBook2 = null;
    target.s3BaseBook3 = null;
    target.s3BaseBook4 = null;
    target.s3BaseBook5 = null;
    target.s4BaseBook1 = null;
    target.s4BaseBook2 = null;
    target.s4BaseBook3 = null;
    target.s5BaseBook1 = null;
    target.s5BaseBook2 = null;
    target.s5BaseBook3 = null;
    target.s6BaseBook1 = null;
    target.s6BaseBook2 = null;
    target.s6BaseBook3 = null;
    target.s6BaseBook4 = null;
    target.s6BaseBook5 = null;
    target.s6BaseBook6 = null;
    target.s7BaseBook1 = null;
    target.s7BaseBook2 = null;
    target.s7BaseBook3 = null;
    target.s7BaseBook4 = null;
    target.s7BaseBook5 = null;
    target.s7BaseBook6 = null;
    target.adContainer = null;
    target.bannerV2 = null;
    target.rl6 = null;
    target.rl7 = null;

    // The base class clears its own fields last, after every field of this class is null.
    super.unbind();
  }
}
