/*
 * Runs the purchase screen: a RecyclerView over mListItems, where a header object renders as the
 * user's membership and diamond status and each SkuDetails renders as a buyable product row.
 * initData replaces any payment helper with a new GPPayHelper built for this activity, which
 * implements its listener methods. onSetUpSuccess adds the header and requests two SKUs, and
 * onQuerySuccess appends the returned details. A buy tap hands the row's SkuDetails to the helper,
 * and an EventBus message carries the text for the success dialog. refresh empties the list and
 * repeats initialisation.
 */
package com.wellevel.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.billingclient.api.SkuDetails;
import com.app.core.BaseFragmentActivity;
import com.app.core.WebActivity;
import com.app.core.rom.AndroidP;
import com.app.core.utils.ContentUtils;
import com.app.core.vo.SkuConfig;
import com.app.core.vo.SkuItem;
import com.app.core.wr.widget.RecyclerViewItemDecoration;
import com.aws.dao.AppUserDao;
import com.biko.reader.R;
import com.wellevel.databrain.fire.UEvt;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.pay.GPPayHelper;
import com.wellevel.ppdata.SKUConfigV2;
import com.wellevel.ppdata.SKUItemV2;
import com.wellevel.util.AppSettings;
import com.wellevel.util.ToastUtil;
import com.wellevel.widget.XMViewUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XPayActivity extends BaseFragmentActivity  implements  GPPayHelper.onGPHelperListener {

    /**
     * Launch intent with no extras; the flags reuse an existing instance and clear the activities
     * above it.
     */
    public static Intent InstanceForSub(Context context){
        Intent it = new Intent(context, XPayActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return it;
    }

    private void openHelp(View view){
        startActivity(WebActivity.InstanceForVIP(getApplicationContext()));
    }

    /**
     * Maps a config item's action code to an icon. Charge and any unrecognised action both get the
     * diamond icon, and action must be non-null because equals is called on it.
     */
    public static int getSKUIcon(SKUItemV2 skuItem) {
        String action = skuItem.action;
        if (action.equals(SKUConfigV2.action_code_charge)) {
            return R.drawable.xw_ic_diamond;
        } else if (action.equals(SKUConfigV2.action_code_vip)) {
            return R.drawable.xw_ic_bo_king;
        } else if (action.equals(SKUConfigV2.action_code_vip_super)) {
            return R.drawable.xw_ic_golden_king;
        } else if (action.equals(SKUConfigV2.action_code_remove_ad)) {
            return R.drawable.wx_ic_no_ad;
        } else {
            return R.drawable.xw_ic_diamond;
        }
    }


    /**
     * HTML fragments for the status header. vipExpiredPrefix ends inside an open font tag, which
     * getVipExpiredDescString closes after the date. diamondPrefix leaves bold and font open for
     * updateUI to close after the count.
     */
    static final String vipExpiredPrefix = "<b><font color='#E5751f'>黃金會員</font></b> 有效期：<font color='#d71821'>";
    static final String superVipHtml = "<b><font color='#FF00CC'>终身铂金鉆石會員</font></b>";
    static final String normalMemberHtml = "<b><font color='#000000'>普通會員</font></b>";
    static final String diamondPrefix = "钻石：<b><font color='#4285F4'>";

    /**
     * A null user or a non-member gets the plain member text, and super VIP is checked before VIP
     * so it wins when both hold. For VIP, the expiry is normalised by digit count: 10 digits are
     * read as seconds, so 1234567890 becomes 1234567890000 ms. 13 digits are kept as milliseconds,
     * and any other length is replaced by the current time before formatting with the pattern from
     * resources.
     */
    private String getVipExpiredDescString(AppUserDao currentUser) {
        if (currentUser == null) {
            return normalMemberHtml;
        }

        if (AccountSyncService.isSuperVIP()) {
            return superVipHtml;
        } else if (AccountSyncService.isVIP()) {
            long vipExpired = currentUser.getUserVipExpired();
            if (String.valueOf(vipExpired).length() == 10) {
                vipExpired = vipExpired * 1000;
            }else if (String.valueOf(vipExpired).length() == 13) {
            }else{
                vipExpired = System.currentTimeMillis();
            }
            Date date = new Date(vipExpired);
            SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.hint_user_vip_status_expired_date_formatter));

            return vipExpiredPrefix + sdf.format(date) + "</font>";
        } else {
            return normalMemberHtml;
        }
    }

    /**
     * Created in initView; both updateData overloads notify it, so neither may run before
     * initView.
     */
    private CommonAdapter mAdapter;
    GPPayHelper payHelper;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    /**
     * Loaded in onCreate; sortData and SKUDetailViewHolder.setData use it to look up each SKU's
     * config entry.
     */
    SKUConfigV2 skuConfig;

    /**
     * Mixed list read by position: SkuDetails become product rows, any other object becomes a
     * header row, in insertion order.
     */
    private List<Object> mListItems = new ArrayList<>();

    /**
     * Sorts in place, ascending by the order field of each SKU's config entry, so orders 3 and 1
     * put 1 first. Identical SKUs, or a SKU with no config entry, compare as equal.
     */
    private void sortData(List<SkuDetails> list) {
        Collections.sort(list, new Comparator<SkuDetails>() {
            @Override
            public int compare(SkuDetails o1, SkuDetails o2) {
                if (o1.getSku().equals(o2.getSku())) {
                    return 0;
                }

                SKUItemV2 sku1 = skuConfig.getSKUItemBySKU(o1.getSku());
                SKUItemV2 sku2 = skuConfig.getSKUItemBySKU(o2.getSku());
                if (sku1 == null || sku2 == null) {
                    return 0;
                }else if (sku1.order == sku2.order){
                    return 0;
                }else if (sku1.order > sku2.order){
                    return 1;
                }else if (sku1.order < sku2.order){
                    return -1;
                }
                return 0;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so handleMessage receives events only between
        // the two.
        EventBus.getDefault().register(this);

        skuConfig = AppSettings.getInstance().getSKUConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The old helper is destroyed before its reference is dropped, the same step initData
        // takes before building a new one.
        if (payHelper != null) {
            payHelper.destroy();
        }
        payHelper = null;

        EventBus.getDefault().unregister(this);
    }

    /**
     * Only messages whose what is 769 are handled. obj must be a String array holding the order
     * number at index 0 and the description at index 1. The loading view is dismissed before the
     * dialog opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(Message evt) {
        if (evt.what == 769){
            dismissLoading();

            // Show UI hint
            String[] out = (String[]) evt.obj;
            showPaySuccessTipDialog(out[0], out[1]);
        }
    }

    @Override
    public int getViewResId() {
        return R.layout.xw_pay_content;
    }

    /**
     * Shows the loading view and replaces any earlier helper, so only the newest stays referenced;
     * refresh calls this again. build receives this activity, which implements the helper's
     * listener interface.
     */
    @Override
    public void initData() {
        setLoadViewEnable(true);
        if (payHelper != null) {
            payHelper.destroy();
        }
        payHelper = null;
        payHelper = GPPayHelper.build(this);
        payHelper.init(this);
    }

    @Override
    public void initView() {
        // The base title bar must be enabled before mTitleBar is configured; its right text opens
        // the same VIP help page as the header link.
        setTitleBarEnable(true);

        mTitleBar.setLeftImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.showRightImageView(false);
        mTitleBar.setRightText("Help");
        mTitleBar.setRightTextViewOnClickListener(view -> openHelp(view));

        // Both pull gestures are disabled, so the layout only hosts the list.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);

        recyclerView.addItemDecoration(RecyclerViewItemDecoration.instanceForDefault());
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new CommonAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves the loading state for the error view, and replaces an empty or null error text with a
     * default message before the toast.
     */
    @Override
    public void onGPSetupFailed(String error) {
        setLoadViewEnable(false);
        setErrorViewEnable(true);

        error = TextUtils.isEmpty(error) ? "抱歉，支付环境初始化失败":error;
        ToastUtil.showToast(error);
    }

    @Override
    public void onPurchaseFailed() {
        ToastUtil.showToast("支付失败");
    }

    @Override
    public void onQueryFailed() {

    }

    /**
     * The sku argument is ignored; the whole details list is merged into mListItems, each entry as
     * its own product row.
     */
    @Override
    public void onQuerySuccess(String sku, List<SkuDetails> skuDetailsList) {
        updateData(new ArrayList<Object>(skuDetailsList));
    }

    /**
     * The loading view goes, then a plain Object is added as the header row, which the adapter
     * maps to type 0. Details for two fixed SKU ids are requested only when the helper exists and
     * reports itself initialised.
     */
    @Override
    public void onSetUpSuccess() {
        setLoadViewEnable(false);
        updateData(new Object());

        // Query sku details
        if (payHelper != null && payHelper.isInited()){
            List<String> skuList = new ArrayList<>();
            skuList.add("item_vip_super");
            skuList.add("item_vip_month_1");
            payHelper.onQueryInAppSkuDetails(skuList);
        }
    }

    /**
     * Appends one item and redraws the whole list. Both overloads are synchronized on the
     * activity, so their edits to mListItems do not interleave.
     */
    public synchronized void updateData(Object data) {
        mListItems.add(data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Entries equal to any incoming item are removed before appending, so a repeated delivery of
     * the same details moves them to the end instead of duplicating them.
     */
    public synchronized void updateData(List<Object> datas) {
        mListItems.removeAll(datas);
        mListItems.addAll(datas);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Product row; mData keeps the bound SkuDetails so the buy button purchases whatever the row
     * currently shows.
     */
    private class SKUDetailViewHolder extends RecyclerView.ViewHolder {
        private SkuDetails mData;

        private TextView txtTitle;
        private TextView txtPrice;
        private TextView txtDesc;
        private ImageView icon;
        private Button btnBuy;

        public SKUDetailViewHolder(View itemView) {
            super(itemView);

            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            txtPrice = (TextView) itemView.findViewById(R.id.txt_price);
            txtDesc = (TextView) itemView.findViewById(R.id.txt_description);
            icon = (ImageView) itemView.findViewById(R.id.iv_sku_icon);
            btnBuy = itemView.findViewById(R.id.btn_state_button);
            btnBuy.setOnClickListener(v -> {
                onBuyClicked(v);
            });
        }

        /**
         * Starts the purchase with the bound details first, then logs a click event carrying the
         * SKU id; setData sets mData when the row is bound.
         */
        private void onBuyClicked(View view) {
             payHelper.purchaseInApp(mData);
             Map<String, Object> ext = new HashMap<String, Object>();
             ext.put("sku", mData.getSku());
            UEvt.logEvent("evt_user_pay_click", ext);
        }

        public void setData(SkuDetails skuDetails) {
            mData = skuDetails;

            XMViewUtil.setText(txtTitle, skuDetails.getTitle());

            boolean isTrans = AppSettings.getInstance().isTransLanMode();
            XMViewUtil.setText(txtPrice, skuDetails.getPrice());

            String sku = skuDetails.getSku();

            // Description and icon change only when skuConfig has an entry for this SKU, and an
            // empty description clears the text.
            SKUItemV2 skuItem = skuConfig.getSKUItemBySKU(sku);
            if (skuItem != null) {
                String descRawString = skuItem.desc;
                if (!TextUtils.isEmpty(descRawString)) {
                    // isTransLanMode selects ContentUtils.s2t, otherwise t2s, before the
                    // description is rendered as HTML.
                    String frmsub = isTrans ? ContentUtils.s2t(descRawString) : ContentUtils.t2s(descRawString);
                    txtDesc.setText(AndroidP.fromHtml(frmsub));
                } else {
                    txtDesc.setText("");
                }

                icon.setImageResource(getSKUIcon(skuItem));
            }
        }
    }

    private class UserInfoHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView txtVIPTip;

        private TextView txtVIPStatus;

        private TextView txtDiamondStatus;

        private TextView txtExchangeVIP;

        public UserInfoHeaderViewHolder(View itemView) {
            super(itemView);

            TextView txtHelp = itemView.findViewById(R.id.txt_help);
            // setFlags replaces every paint flag with underline alone, so anti-aliasing is
            // switched back on in the next line.
            txtHelp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            txtHelp.getPaint().setAntiAlias(true);
            txtHelp.setOnClickListener(view -> onHelpClicked(view));

            txtVIPTip = (TextView) itemView.findViewById(R.id.txt_vip_tip);
            txtVIPStatus = (TextView) itemView.findViewById(R.id.txt_vip_status);
            txtDiamondStatus = (TextView) itemView.findViewById(R.id.txt_diamonds_status);
            txtExchangeVIP = (TextView) itemView.findViewById(R.id.btn_exchange_vip);
            // Starts INVISIBLE, keeping its space, until updateUI sets it to VISIBLE or GONE.
            txtExchangeVIP.setVisibility(View.INVISIBLE);
            txtExchangeVIP.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            txtExchangeVIP.getPaint().setAntiAlias(true);
        }

        private void onHelpClicked(@NonNull View view) {
            startActivity(WebActivity.InstanceForVIP(getApplicationContext()));
        }

        public void updateUI() {
            // With no current user it returns at once and leaves the texts as inflated.
            AppUserDao appUser = AccountSyncService.getCurrentUser();
            if (appUser == null) {
                return;
            }

            XMViewUtil.setText(txtVIPTip, "您当前会员级别：");

            String vipUIDesc = getVipExpiredDescString(appUser);
            if (!TextUtils.isEmpty(vipUIDesc)) {
                String fmt = XMViewUtil.localeString(vipUIDesc);
                txtVIPStatus.setText(AndroidP.fromHtml(fmt));
            } else {
                txtVIPStatus.setText("");
            }
            Drawable icon = null;
            // Super VIP replaces the VIP icon. A non-VIP user gets a null left drawable, which
            // clears one left by an earlier binding.
            if (appUser.isVip()) {
                int idr = R.drawable.xw_ic_bo_king;
                if (appUser.isSuperVIP()){
                    idr = R.drawable.xw_ic_golden_king;
                }
                icon = getResources().getDrawable(idr);
                txtVIPStatus.setCompoundDrawables(icon, null, null, null);
            } else {
                txtVIPStatus.setCompoundDrawables(icon, null, null, null);
            }

            // The diamond line and exchange link appear only for a positive balance. The link also
            // needs a default diamond SKU and a balance of at least its price: 120 diamonds
            // against a price of 100 shows it, while 80 hides it. A missing config or SKU hides it
            // too.
            if (appUser.getUserDiamonds() > 0) {
                txtDiamondStatus.setVisibility(View.VISIBLE);
                String diamond = XMViewUtil.localeString(diamondPrefix + appUser.getUserDiamonds() + "</font></b>");
                txtDiamondStatus.setText(AndroidP.fromHtml(diamond));

                SkuConfig skuConfig = App.INSTANCE.getSkuConfig();
                if (skuConfig != null) {
                    SkuItem skuItem = skuConfig.getDefaultDiamondSku();
                    if (skuItem != null) {
                        txtExchangeVIP.setVisibility(appUser.getUserDiamonds() >= skuItem.getPrice() ? View.VISIBLE : View.GONE);
                    }else{
                        txtExchangeVIP.setVisibility(View.GONE);
                    }
                }else{
                    txtExchangeVIP.setVisibility(View.GONE);
                }
            } else {
                txtDiamondStatus.setVisibility(View.GONE);
                txtExchangeVIP.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Adapter over mListItems with two view types: 1 for SkuDetails and 0 for any other object.
     */
    private class CommonAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        protected LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

        CommonAdapter() {
        }

        @Override
        public int getItemViewType(int position) {
            Object bean = mListItems.get(position);
            int type = -1;
            if (bean instanceof SkuDetails) {
                type = 1;
            } else {
                type = 0;
            }
            return type;
        }


        /**
         * Binds by holder class rather than by view type; header rows re-read the current user on
         * every bind.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof SKUDetailViewHolder) {
                SkuDetails skuDetails = (SkuDetails) mListItems.get(position);
                ((SKUDetailViewHolder) holder).setData(skuDetails);
            }else if(holder instanceof UserInfoHeaderViewHolder){
                ((UserInfoHeaderViewHolder) holder).updateUI();
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                // Inflating with a null parent drops the XML layout parameters of the root view,
                // so full width and wrap height are set in code for both row kinds.
                View view = inflater.inflate(R.layout.sku_details_row, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);
                return new SKUDetailViewHolder(view);
            }else if (viewType == 0){
                View view = inflater.inflate(R.layout.xw_user_info_header, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);
                return new UserInfoHeaderViewHolder(view);
            }else{
                return null;
            }
        }

        @Override
        public int getItemCount() {
            return mListItems.size();
        }
    }

    /**
     * Builds a centred dialog as wide as the display. The order number is always set, an empty or
     * null description hides its view, and OK dismisses the dialog.
     */
    public void showPaySuccessTipDialog(String pay_order_no, String pay_desc){
        final Dialog mDialog = new Dialog(this, R.style.dialog_noboder);
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.wm_pay_success_tip_dialog, null);
        mDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));


        TextView txtTradeNo = (TextView) view.findViewById(R.id.txt_trade_no);
        txtTradeNo.setText(pay_order_no);
        TextView txtProductDesc = (TextView) view.findViewById(R.id.txt_product_no);
        if (!TextUtils.isEmpty(pay_desc)){
            txtProductDesc.setText(AndroidP.fromHtml(pay_desc));
        }else{
            txtProductDesc.setVisibility(View.GONE);
        }

        TextView txtNote = (TextView) view.findViewById(R.id.wm_hint_charge_success_tip);
        txtNote.setText(AndroidP.fromHtml(App.INSTANCE.getResources().getString(R.string.wm_hint_charge_success_tip)));

        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        Window dlgwindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dlgwindow.getAttributes();
        dlgwindow.setWindowAnimations(R.style.dialog_noboder);
        dlgwindow.setGravity(Gravity.CENTER);
        lp.width = getWindowManager().getDefaultDisplay().getWidth();
        dlgwindow.setAttributes(lp);

        // Showing is skipped when AndroidP.isActivityDestroyed reports true for this activity.
        if (!AndroidP.isActivityDestroyed(this)){
            mDialog.show();
        }
    }

    /**
     * Clears every row, including the header, and reruns initData; onSetUpSuccess is what adds the
     * header again.
     */
    @Override
    public void refresh() {
        setLoadViewEnable(true);
        mListItems.clear();
        mAdapter.notifyDataSetChanged();
        initData();
    }
}
