/*
 * Callback that receives the item that was long-clicked.
 */
package com.app.core.view;

public interface OnItemLongClickListener<T> {
    void onItemLongClick(T t);
}
