/*
 * Holds every known SKU item plus the list of SKU ids to show on the current page. Both lists are
 * returned directly, so callers fill and change them in place.
 */
package com.wellevel.ppdata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SKUConfigV2 implements Serializable {

    //动作版本号
    public final int version = 1;

    /**
     * Action codes that SKUItemV2.action is compared against; they are non-final statics.
     */
    public static String action_code_vip = "action_code_vip";
    public static String action_code_vip_super = "action_code_vip_super";
    public static String action_code_charge = "action_code_charge";
    public static String action_code_remove_ad = "action_code_remove_ad";


    public SKUConfigV2() {
    }


    private final List<SKUItemV2> mAllSKUItemList = new ArrayList<>();
    private final List<String> mDisPlaySkuList = new ArrayList<>();

    public List<SKUItemV2> getAllSKUList() {
        return mAllSKUItemList;
    }

    /**
     * 显示在当前页面的sku列表
     */
    public List<String> getDisplaySKUList() {
        return mDisPlaySkuList;
    }

    /**
     * Builds a probe item with the given id and relies on SKUItemV2.equals, which compares ids
     * only. For "item_vip_month_1" it returns the first stored item with that id, or null when
     * none matches.
     */
    public SKUItemV2 getSKUItemBySKU(String sku) {
        SKUItemV2 item = new SKUItemV2();
        item.setId(sku);
        if (mAllSKUItemList.contains(item)) {
            return mAllSKUItemList.get(mAllSKUItemList.indexOf(item));
        }
        return null;
    }


}
