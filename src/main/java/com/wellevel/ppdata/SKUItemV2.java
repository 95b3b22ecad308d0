/*
 * Describes one purchasable item: its SKU id, an action code choosing what it grants, integer
 * arguments whose meaning depends on the action, a sort order, and an HTML description.
 */
package com.wellevel.ppdata;

import com.android.billingclient.api.BillingClient;

import java.io.Serializable;

public class SKUItemV2 implements Serializable {

    /**
     * Final, so every item reports the in-app type whatever its action.
     */
    public final String type = BillingClient.SkuType.INAPP;

    public String action = SKUConfigV2.action_code_vip;

    public int arg1;

    public int arg2;

    public int arg3;

    public int arg4;

    public int arg5;

    public int arg6;

    public int order;
    //sku
    public String id = "";

    public String desc;

    public String getSKU() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * arg1 is 31, matching the 31 days shown in desc; arg2 is 0.
     */
    public static SKUItemV2 newOneMonthVIP() {
        SKUItemV2 item = new SKUItemV2();

        item.action = SKUConfigV2.action_code_vip;
        item.id = "item_vip_month_1";
        item.arg1 = 31;
        item.arg2 = 0;
        //desc 放不同的信息
        item.desc = "开通黄金会员专享权利<font color=\"#ff0000\">31</font>天";
        return item;
    }

    /**
     * Differs from newOneMonthVIP only in its action code; the id, arguments and description are
     * the same.
     */
    public static SKUItemV2 newRemoveAD() {
        SKUItemV2 item = new SKUItemV2();

        item.action = SKUConfigV2.action_code_remove_ad;
        item.id = "item_vip_month_1";
        item.arg1 = 31;
        item.arg2 = 0;
        //desc 放不同的信息
        item.desc = "开通黄金会员专享权利<font color=\"#ff0000\">31</font>天";
        return item;
    }

    /**
     * Two items are equal when their ids match, even if action or arguments differ. Any other
     * object type falls back to identity. getSKUItemBySKU depends on this for its lookups.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof SKUItemV2) {
            SKUItemV2 item = (SKUItemV2) obj;
            return item.getSKU().equals(this.id);
        }
        return super.equals(obj);
    }


}
