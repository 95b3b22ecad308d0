/*
 * One page of items with cursors to the next and previous pages and a total count. hasNext and
 * hasPrev report whether the matching cursor is non-empty, and hasData whether the list holds any
 * items.
 */
package com.app.core.vo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ListMsg<T> extends BaseMsg {

    protected String next;
    protected String prev;
    /**
     * -1 means no total was given.
     */
    protected int total = -1;
    protected List<T> data = new ArrayList<>();


    public List<T> getData() {
        return data;
    }

    /**
     * Returns the same list as getData.
     */
    public List<T> getList() {
        return data;
    }

    public String getNext() {
        return next;
    }

    public String getPrev() {
        return prev;
    }

    public int getTotal() {
        return total;
    }

    public boolean hasData() {
        // Also false when setData stored null.
        return data != null && !data.isEmpty();
    }

    public boolean hasNext() {
        // True only for a non-null, non-empty cursor.
        return TextUtils.isEmpty(next) ? false : true;
    }

    public boolean hasPrev() {
        return TextUtils.isEmpty(prev) ? false : true;
    }

    public ListMsg<T> setData(List<T> data) {
        this.data = data;
        return this;
    }

    public ListMsg<T> setNext(String next) {
        this.next = next;
        return this;
    }

    public ListMsg<T> setPrev(String prev) {
        this.prev = prev;
        return this;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
