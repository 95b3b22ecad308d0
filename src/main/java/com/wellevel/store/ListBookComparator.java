/*
 * Orders ListBook items by handing each pair to BookListFragment.compareListBooks, exposed as one
 * shared instance behind a private constructor.
 */
package com.wellevel.store;

import com.app.core.vo.ListBook;

import java.util.Comparator;

public final class ListBookComparator implements Comparator<ListBook> {
    public static final ListBookComparator INSTANCE = new ListBookComparator();

    private ListBookComparator() {
    }

    public final int compare(ListBook o1, ListBook o2) {
        return BookListFragment.compareListBooks(o1, o2);
    }
}
