// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner): a click on a page, given its item.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener<T> {
    void onItemClick(T item);
}
