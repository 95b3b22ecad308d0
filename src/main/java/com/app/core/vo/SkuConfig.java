/*
 * Lists of purchasable items, one for diamonds and one general, plus a version stamp. The stamp
 * starts at the value TimeUtil.getTimeInSeconds returns at construction unless setVer overrides
 * it. Both lists start empty, and the setters return this for chaining.
 */
package com.app.core.vo;

import com.app.core.utils.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class SkuConfig implements Serializable {

    List<SkuItem> diamondSkuList = new ArrayList<>();
    List<SkuItem> skuList = new ArrayList<>();

    /**
     * Set once per instance at construction, so two configs built in different seconds differ in
     * ver.
     */
    private long ver = TimeUtil.getTimeInSeconds();

    public SkuConfig() {
    }

    public SkuItem getDefaultDiamondSku() {
        // The first diamond entry serves as the default; null when the list is empty. A list
        // replaced with null throws here.
        return diamondSkuList.isEmpty() ? null : diamondSkuList.get(0);
    }

    public List<SkuItem> getDiamondSkuList() {
        return diamondSkuList;
    }

    public List<SkuItem> getSkuList() {
        return skuList;
    }

    public long getVer() {
        return ver;
    }

    public SkuConfig setDiamondSkuList(List<SkuItem> diamondSkuList) {
        this.diamondSkuList = diamondSkuList;
        return this;
    }

    public SkuConfig setSkuList(List<SkuItem> skuList) {
        this.skuList = skuList;
        return this;
    }

    public SkuConfig setVer(long ver) {
        this.ver = ver;
        return this;
    }
}
