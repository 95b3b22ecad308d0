/*
 * Orders CommentDao items by handing each pair to CommentsListActivity$3.access$13100; this class
 * adds no rules of its own. Its one shared instance fits both the java.util.Comparator and j$
 * Comparator APIs. The chaining methods route through Comparator$_CC with this as the base order.
 */
package com.wellevel.ui;

import com.aws.dao.business.CommentDao;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class CommentListComparator implements Comparator, j$.util.Comparator
{
    /**
     * Built in the static block, so it exists before any caller can reach it and is never
     * replaced.
     */
    public static final CommentListComparator INSTANCE;

    static {
        INSTANCE = new CommentListComparator();
    }

    private CommentListComparator() {
    }

    @Override
    public final int compare(final Object o, final Object o2) {
        // The casts come before the call, so mixing other element types into the sorted list fails
        // with ClassCastException.
        return CommentsListActivity$3.access$13100((CommentDao)o, (CommentDao)o2);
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
        return Comparator$_CC.$default$thenComparing(this, kf, anotherComparator);
    }
    
    @Override
    public Comparator thenComparing(Comparator comparator) {
        // The given comparator is consulted only for pairs that this one reports as equal (0).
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
