/*
 * Binds the views of a layout to fields of Tab1MineFragment and routes taps on twelve of them to
 * methods on that fragment. The constructor looks up each view by resource id under the given
 * root, stores it in a fragment field, and for each tappable view attaches a debouncing click
 * listener that calls a fragment method. Each tappable view is also kept in a private field of
 * this class so that unbind can later detach its listener. The expected order is one construction
 * followed by at most one unbind, which clears the fragment's fields and the listeners and then
 * refuses to run again.
 */
package com.wellevel.store;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.biko.reader.R;
import com.library.radiusview.RadiusImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class Tab1MineFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled and whose handlers are called; it stays set until unbind, and
   * null here marks the binding as already cleared.
   */
  private Tab1MineFragment target;

  /**
   * Views that carry a click listener are kept in fields like this one so that unbind can detach
   * the listener. Views that only fill a fragment field are not kept, since they have no listener
   * to remove.
   */
  private View viewCheckVersion;

  private View viewLogin;

  private View viewRateUs;

  private View viewLanModeSetting;

  private View viewMoreSetting;

  private View viewDownloadManage;

  private View viewFeedback;

  private View viewReadRecord;

  private View viewUserPreferences;

  private View viewFavList;

  private View viewAppTheme;

  private View viewMsgCenter;

  /**
   * Must run on the main thread because it reads the view tree and sets listeners. Every lookup is
   * required, so if any id is missing under source or has the wrong type, construction stops with
   * an exception and later bindings are not made.
   */
  @UiThread
  public Tab1MineFragment_ViewBinding(final Tab1MineFragment target, View source) {
    this.target = target;

    // Scratch reference reused for each view that needs both a lookup and a listener, so the same
    // found view serves both steps.
    View view;
    // The quoted description only goes into the error message when the id cannot be found or the
    // view is not a TextView; it does not affect which view is chosen.
    target.txtUserInfoLoading = Utils.findRequiredViewAsType(source, R.id.txt_user_info_loading, "field 'txtUserInfoLoading'", TextView.class);
    // Plain View lookup with no cast, so any view type with this id is accepted for the divider.
    target.dividerView1 = Utils.findRequiredView(source, R.id.divider1, "field 'dividerView1'");
    target.dividerView2 = Utils.findRequiredView(source, R.id.divider2, "field 'dividerView2'");
    target.dividerView3 = Utils.findRequiredView(source, R.id.divider3, "field 'dividerView3'");
    target.dividerView4 = Utils.findRequiredView(source, R.id.divider4, "field 'dividerView4'");
    target.txtNickName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'txtNickName'", TextView.class);
    target.userLoading = Utils.findRequiredView(source, R.id.rl_loading, "field 'userLoading'");
    target.txtUserPerferences = Utils.findRequiredViewAsType(source, R.id.txt_user_perferences, "field 'txtUserPerferences'", TextView.class);
    target.txtVipStatus = Utils.findRequiredViewAsType(source, R.id.txt_vip_status, "field 'txtVipStatus'", TextView.class);
    target.txtVipStatus1 = Utils.findRequiredViewAsType(source, R.id.txt_vip_status_1, "field 'txtVipStatus1'", TextView.class);
    target.llVIPDesc = Utils.findRequiredView(source, R.id.ll_vip_status_sub, "field 'llVIPDesc'");
    target.txtVipEndTip = Utils.findRequiredViewAsType(source, R.id.txt_vip_end_tip, "field 'txtVipEndTip'", TextView.class);
    target.ivNoAd = Utils.findRequiredViewAsType(source, R.id.iv_noad, "field 'ivNoAd'", ImageView.class);
    target.ivLevel = Utils.findRequiredViewAsType(source, R.id.iv_king, "field 'ivLevel'", ImageView.class);
    target.txtShowMode = Utils.findRequiredViewAsType(source, R.id.txt_show_mode, "field 'txtShowMode'", TextView.class);
    target.ivThemeColor = Utils.findRequiredViewAsType(source, R.id.ri_theme, "field 'ivThemeColor'", RadiusImageView.class);
    target.txtLastRead = Utils.findRequiredViewAsType(source, R.id.tv_read_record, "field 'txtLastRead'", TextView.class);
    target.vRecordTip = Utils.findRequiredViewAsType(source, R.id.v_record_tip, "field 'vRecordTip'", TextView.class);
    // One lookup serves both the field and the click handler, which is why the description names
    // the field and the method together. The cast on the next line then checks the type of the
    // view already found.
    view = Utils.findRequiredView(source, R.id.txt_check_version, "field 'txtCheckVersion' and method 'checkUpdate'");
    target.txtCheckVersion = Utils.castView(view, R.id.txt_check_version, "field 'txtCheckVersion'", TextView.class);
    viewCheckVersion = view;
    // The listener captures the constructor's final target parameter, not the field, so it keeps
    // calling this fragment until unbind removes it. Debouncing suppresses a second tap that
    // arrives in quick succession, so a double tap runs checkUpdate once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkUpdate();
      }
    });
    target.txtVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'txtVersion'", TextView.class);
    target.ivRightArrow = Utils.findRequiredViewAsType(source, R.id.iv_right_arrow, "field 'ivRightArrow'", ImageView.class);
    target.txtRatus = Utils.findRequiredViewAsType(source, R.id.txt_rate_us, "field 'txtRatus'", TextView.class);
    target.txtLanMode = Utils.findRequiredViewAsType(source, R.id.txt_lan_name, "field 'txtLanMode'", TextView.class);
    target.txtFeedback = Utils.findRequiredViewAsType(source, R.id.txt_feedback, "field 'txtFeedback'", TextView.class);
    target.txtMoreSettings = Utils.findRequiredViewAsType(source, R.id.txt_more_setting, "field 'txtMoreSettings'", TextView.class);
    target.userInfo = Utils.findRequiredViewAsType(source, R.id.r_user_info, "field 'userInfo'", LinearLayout.class);
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'ivHeader'", ImageView.class);
    // Same find, cast and listen sequence as the version row: tvLogin holds the view and taps call
    // doLogin.
    view = Utils.findRequiredView(source, R.id.v_login, "field 'tvLogin' and method 'doLogin'");
    target.tvLogin = Utils.castView(view, R.id.v_login, "field 'tvLogin'", TextView.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doLogin();
      }
    });
    target.tvLoginTip = Utils.findRequiredViewAsType(source, R.id.txt_login_tip, "field 'tvLoginTip'", TextView.class);
    target.llLogin = Utils.findRequiredView(source, R.id.ll_login, "field 'llLogin'");
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.txtLanConfig = Utils.findRequiredViewAsType(source, R.id.text_lan_loc, "field 'txtLanConfig'", TextView.class);
    target.vRedDot = Utils.findRequiredView(source, R.id.v_mine_msg_reddot, "field 'vRedDot'");
    // This row is bound only for its click, with no fragment field, so it is reachable afterwards
    // only through viewRateUs.
    view = Utils.findRequiredView(source, R.id.rl_rate_us, "method 'rateUs'");
    viewRateUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rateUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_lanmode_setting, "method 'lanMode'");
    viewLanModeSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lanMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_more_setting, "method 'moreSettings'");
    viewMoreSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.moreSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_download_manage, "method 'downloadManage'");
    viewDownloadManage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.downloadManage();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_feedback, "method 'feedback'");
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.feedback();
      }
    });
    // Taps on the reading record row call history; the TextView txtLastRead bound earlier has a
    // different id from this row.
    view = Utils.findRequiredView(source, R.id.rl_read_record, "method 'history'");
    viewReadRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.history();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_perferences, "method 'userPerfences'");
    viewUserPreferences = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.userPerfences();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_favlist, "method 'favList'");
    viewFavList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.favList();
      }
    });
    // Unlike most tappable rows here, this id does not use the rl_ prefix, but it is handled the
    // same way.
    view = Utils.findRequiredView(source, R.id.v_app_theme, "method 'appTheme'");
    viewAppTheme = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.appTheme();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_msg_center, "method 'gotoMessageCenter'");
    viewMsgCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoMessageCenter();
      }
    });
  }

  /**
   * Subclasses that override this must call through to it, or the fields and listeners below stay
   * set.
   */
  @Override
  @CallSuper
  public void unbind() {
    Tab1MineFragment target = this.target;
    // A second call finds target already null and throws, so unbind can run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so even if a later step fails, this binding counts as cleared.
    this.target = null;

    // Nulling every bound field leaves the fragment holding no reference to views from the layout
    // this binding was made for.
    target.txtUserInfoLoading = null;
    target.dividerView1 = null;
    target.dividerView2 = null;
    target.dividerView3 = null;
    target.dividerView4 = null;
    target.txtNickName = null;
    target.userLoading = null;
    target.txtUserPerferences = null;
    target.txtVipStatus = null;
    target.txtVipStatus1 = null;
    target.llVIPDesc = null;
    target.txtVipEndTip = null;
    target.ivNoAd = null;
    target.ivLevel = null;
    target.txtShowMode = null;
    target.ivThemeColor = null;
    target.txtLastRead = null;
    target.vRecordTip = null;
    target.txtCheckVersion = null;
    target.txtVersion = null;
    target.ivRightArrow = null;
    target.txtRatus = null;
    target.txtLanMode = null;
    target.txtFeedback = null;
    target.txtMoreSettings = null;
    target.userInfo = null;
    target.ivHeader = null;
    target.tvLogin = null;
    target.tvLoginTip = null;
    target.llLogin = null;
    target.refreshLayout = null;
    target.txtLanConfig = null;
    target.vRedDot = null;

    // Each listener holds the fragment, so removing it stops taps from reaching a fragment that
    // has been unbound. These fields cannot be null at this point, because the constructor either
    // set all of them or threw before returning.
    viewCheckVersion.setOnClickListener(null);
    viewCheckVersion = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewRateUs.setOnClickListener(null);
    viewRateUs = null;
    viewLanModeSetting.setOnClickListener(null);
    viewLanModeSetting = null;
    viewMoreSetting.setOnClickListener(null);
    viewMoreSetting = null;
    viewDownloadManage.setOnClickListener(null);
    viewDownloadManage = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewReadRecord.setOnClickListener(null);
    viewReadRecord = null;
    viewUserPreferences.setOnClickListener(null);
    viewUserPreferences = null;
    viewFavList.setOnClickListener(null);
    viewFavList = null;
    viewAppTheme.setOnClickListener(null);
    viewAppTheme = null;
    // The message center row is the last view bound in the constructor, and it is the last
    // listener removed here.
    viewMsgCenter.setOnClickListener(null);
    viewMsgCenter = null;
  }
}
