/*
 * Runs one in-app or subscription purchase for a sku passed in the launch intent. onCreate reads
 * the sku, builds a GPPayHelper and shows a loading layout, and the helper's setup callback then
 * starts the purchase. A setup or purchase failure shows a toast and finishes the activity. A
 * Message posted on EventBus with what 769 opens a receipt dialog built from the two strings in
 * its obj. The helper and the EventBus registration live from onCreate to onDestroy.
 */
package com.wellevel.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.SkuDetails;
import com.app.core.BaseActivity;
import com.app.core.js.JsVo;
import com.app.core.rom.AndroidP;
import com.biko.reader.R;
import com.wellevel.databrain.fire.UEvt;
import com.wellevel.pay.GPPayHelper;
import com.wellevel.reader.widget.LoadingLayout;
import com.wellevel.util.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends BaseActivity implements GPPayHelper.onGPHelperListener {
    @BindView(R.id.v_loading)
    LoadingLayout loadingLayout;
    JsVo.JsSkuItem skuItem;
    GPPayHelper payHelper;

    /**
     * NEW_TASK lets callers start this from a non-activity context; the sku travels as a
     * Serializable extra under "sku" and is read back in onCreate.
     */
    public static Intent Instance(Context cxt, JsVo.JsSkuItem skuItem) {
        Intent i = new Intent(cxt, PayActivity.class);
        i.putExtra("sku", skuItem);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    private void startPurchase() {
        // If the helper is null (as after onDestroy) or not initialised, the screen closes without
        // buying, and finish is skipped when the activity is already destroyed.
        if (null == payHelper || !payHelper.isInited()) {
            if (!AndroidP.isActivityDestroyed(this))
                finish();
            return;
        }

        loadingLayout.setVisibility(View.GONE);
        // The sku's type picks the flow: in-app items and subscriptions use different helper
        // calls.
        if (skuItem.isInAppType())
            payHelper.purchaseInApp(skuItem.sku);
        else
            payHelper.purchaseSubs(skuItem.sku);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(Message msg) {
        // The MAIN thread mode delivers this on the main thread; obj must be a String array
        // holding the trade number at index 0 and the product text at index 1, and other what
        // values are ignored.
        if (msg.what == 769) {
            String[] datas = (String[]) msg.obj;
            showPaySuccessTipDialog(datas[0], datas[1]);
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dump_layout);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        skuItem = (JsVo.JsSkuItem) getIntent().getSerializableExtra("sku");
        if (null != payHelper)
            payHelper.destroy();
        payHelper = null;
        payHelper = GPPayHelper.build(this);
        // This activity implements the helper's listener; no purchase starts until onSetUpSuccess
        // calls startPurchase.
        payHelper.init(this);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.setMessage("\u8ba2\u8d2d\u5904\u7406\u4e2d...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the helper means a late setup callback reaches startPurchase, sees null and
        // returns without buying.
        if (null != payHelper)
            payHelper.destroy();
        payHelper = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSetUpSuccess() {
        // Posted to the UI thread because startPurchase changes view visibility and may finish the
        // activity.
        runOnUiThread(() -> startPurchase());
    }

    @Override
    public void onGPSetupFailed(String msg) {
        // isEmpty is true for both null and an empty string, so either gets the fixed fallback
        // text.
        if (TextUtils.isEmpty(msg))
            msg = "\u62b1\u6b49\uff0c\u652f\u4ed8\u73af\u5883\u521d\u59cb\u5316\u5931\u8d25";
        ToastUtil.showToast(msg);
        finish();
        UEvt.logEvent("evt_user_billing_init_failed");
    }

    @Override
    public void onQuerySuccess(String type, List<SkuDetails> detailsList) {
    }

    @Override
    public void onQueryFailed() {

    }

    @Override
    public void onPurchaseFailed() {
        ToastUtil.showToast("\u652f\u4ed8\u5931\u8d25");
        UEvt.logEvent("evt_user_pay_failed");
        finish();
    }

    /**显示支付成功霸屏 */
    public void showPaySuccessTipDialog(String trade_no, String product) {
        final Dialog dialog = new Dialog(this, R.style.dialog_noboder);
        View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.wm_pay_success_tip_dialog, null);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tv = (TextView) layout.findViewById(R.id.txt_trade_no);
        tv.setText(trade_no);
        TextView txt_product_no = (TextView) layout.findViewById(R.id.txt_product_no);
        // An empty product hides its row; otherwise the text is rendered as HTML.
        if (TextUtils.isEmpty(product))
            txt_product_no.setVisibility(View.GONE);
        else
            txt_product_no.setText(AndroidP.fromHtml(product));

        TextView hint = (TextView) layout.findViewById(R.id.wm_hint_charge_success_tip);
        hint.setText(AndroidP.fromHtml(App.INSTANCE.getResources().getString(R.string.wm_hint_charge_success_tip)));

        layout.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming closes both the dialog and the pay screen.
                finish();
            }
        });// 窗口属性
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.dialog_noboder);
        window.setGravity(Gravity.CENTER);
        // Stretches the dialog to the full display width, while center gravity places it
        // vertically.
        lp.width = getWindowManager().getDefaultDisplay().getWidth(); //定义宽度
        window.setAttributes(lp);
        // Shown only while the activity is alive, since the dialog is attached to its window.
        if (!AndroidP.isActivityDestroyed(this))
            dialog.show();
    }
}
