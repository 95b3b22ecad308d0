/*
 * Sorts ShelfBookDaoV2 entries by passing each pair to TransHelperActivity.access$16900. That is
 * the same class AppUserComparator uses, but a different method. A single shared instance
 * implements java.util.Comparator and j$ Comparator, and reversed and every thenComparing overload
 * build on it through Comparator$_CC.
 */
package com.wellevel.ui;

import com.aws.dao.ShelfBookDaoV2;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class ShelfBookComparator implements Comparator, j$.util.Comparator
{
    /**
     * Assigned once in the static block and final, so every caller gets the same object.
     */
    public static final ShelfBookComparator INSTANCE;

    static {
        INSTANCE = new ShelfBookComparator();
    }

    private ShelfBookComparator() {
    }

    @Override
    public final int compare(final Object o, final Object o2) {
        // Arguments must be ShelfBookDaoV2 or null, otherwise the cast throws ClassCastException.
        // The delegate's result is returned without change.
        return TransHelperActivity.access$16900((ShelfBookDaoV2)o, (ShelfBookDaoV2)o2);
    }

    @Override
    public Comparator reversed() {
        return Comparator$_CC.$default$reversed(this);
    }
    
    @Override
    public Comparator thenComparing(Function kf) {
        return Comparator$_CC.$default$thenComparing(this, kf);
    }
    
    @Override
    public Comparator thenComparing(Function kf, Comparator anotherComparator) {
        // The key from kf is compared with anotherComparator only when this one returns 0.
        return Comparator$_CC.$default$thenComparing(this, kf, anotherComparator);
    }
    
    @Override
    public Comparator thenComparing(Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, comparator);
    }
    
    @Override
    public Comparator thenComparingDouble(ToDoubleFunction keyExtractor) {
        return Comparator$_CC.$default$thenComparingDouble(this, keyExtractor);
    }
    
    @Override
    public Comparator thenComparingInt(ToIntFunction keyExtractor) {
        return Comparator$_CC.$default$thenComparingInt(this, keyExtractor);
    }
    
    @Override
    public Comparator thenComparingLong(ToLongFunction keyExtractor) {
        return Comparator$_CC.$default$thenComparingLong(this, keyExtractor);
    }
}
