/*
 * A purchasable item holding an id, type, sort key, price and original price, title, brief, a top
 * flag and a map of extra data. Equality and hashing use only type and id, so two items with the
 * same pair count as one item whatever their price or title. The setters return this for chaining.
 */
package com.app.core.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"WeakerAccess", "unused", "SpellCheckingInspection", "UnusedReturnValue"})
public class SkuItem implements Serializable {

    private String id;
    // Starts at 0, so an item whose type is never set compares as type 0.
    private int type = 0;
    private int sort;

    private int price;
    private int originalPrice;
    private String title;
    private String brief;
    private boolean topFlag;

    // Extra values keyed by string; starts empty but can be replaced with null through the setter.
    private Map<String, Object> extralData = new HashMap<>();

    @Override
    public boolean equals(Object o) {

        // Stays true when both ids are null, so two id-less items of the same type are equal.
        boolean result = true;
        if (this == o) return true;

        // instanceof, so a subclass instance can equal a SkuItem.
        if (!(o instanceof SkuItem)) return false;

        SkuItem skuItem = (SkuItem) o;

        // Items of different types are never equal, even with the same id.
        if (getType() != skuItem.getType()) return false;

        // A null id equals only another null id: null against "a" gives false, and "a" against
        // null gives false through String.equals.
        if (getId() != null) {
            result = getId().equals(skuItem.getId());
        } else if (skuItem.getId() != null) result = false;

        return result;
    }

    public String getBrief() {
        return brief;
    }

    public Map<String, Object> getExtralData() {
        return extralData;
    }

    public String getId() {
        return id;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public int getPrice() {
        return price;
    }


    public int getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals so equal items share a hash. For type 2 and a
        // null id the result is 62; int overflow just wraps around.
        return getType() * 31 + (getId() != null ? getId().hashCode() : 0);
    }

    public boolean isTopFlag() {
        return topFlag;
    }

    public SkuItem setBrief(String brief) {
        this.brief = brief;
        return this;
    }

    public SkuItem setExtralData(Map<String, Object> extralData) {
        this.extralData = extralData;
        return this;
    }

    public SkuItem setId(String id) {
        this.id = id;
        return this;
    }

    public SkuItem setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
        return this;
    }

    public SkuItem setPrice(int price) {
        this.price = price;
        return this;
    }

    public SkuItem setSort(int sort) {
        this.sort = sort;
        return this;
    }

    public SkuItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public SkuItem setTopFlag(boolean topFlag) {
        this.topFlag = topFlag;
        return this;
    }

    public SkuItem setType(int type) {
        this.type = type;
        return this;
    }
}
