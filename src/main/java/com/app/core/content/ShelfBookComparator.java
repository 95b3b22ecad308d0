/*
 * Orders shelf records by last-read time, newest first, through one shared stateless instance that
 * sorting calls reuse.
 */
package com.app.core.content;

import com.aws.dao.ShelfBookDaoV2;

import java.util.Comparator;

public final class ShelfBookComparator implements Comparator<ShelfBookDaoV2> {

    public static final ShelfBookComparator INSTANCE = new ShelfBookComparator();

    private ShelfBookComparator() {
    }

    @Override
    public int compare(ShelfBookDaoV2 o1, ShelfBookDaoV2 o2) {
        // Records with equal read times compare as equal, so a stable sort keeps their input
        // order.
        if (o1.getLastReadTime() > o2.getLastReadTime()) {
            return -1;
        } else if (o1.getLastReadTime() < o2.getLastReadTime()) {
            return 1;
        } else {
            return 0;
        }
    }
}
