/*
 * Orders IReaded items by handing each pair to Tab1ShelfFragment.compareReaded, offered as one
 * shared instance behind a private constructor.
 */
package com.wellevel.store;

import com.app.core.bb.IReaded;

import java.util.Comparator;

public final class ReadedComparator implements Comparator<IReaded> {
    public static final ReadedComparator INSTANCE = new ReadedComparator();

    private ReadedComparator() {
    }

    public final int compare(IReaded o1, IReaded o2) {
        return Tab1ShelfFragment.compareReaded(o1, o2);
    }
}
