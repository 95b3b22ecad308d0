/*
 * Callback that receives the item that was clicked.
 */
package com.app.core.view;

public interface OnItemClickListener<T> {
    void onItemClick(T t);
}
