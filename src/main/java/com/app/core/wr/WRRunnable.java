/*
 * Runnable base that holds its target weakly; getWRObj returns null after collection, so code in
 * run should check the result before use.
 */
package com.app.core.wr;

import java.lang.ref.WeakReference;

/**
 * 以弱引用持有目标对象的 Runnable
 */
public abstract class WRRunnable<T> implements Runnable {

    public WeakReference<T> wr;

    public WRRunnable(T obj) {
        wr = new WeakReference<T>(obj);
    }

    public T getWRObj() {
        T obj = wr != null ? wr.get() : null;
        return obj;
    }
}
