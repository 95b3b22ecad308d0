/*
 * Handler bound to the given Looper that holds its target only weakly, so getWRObj returns null
 * once the target has been collected.
 */
package com.app.core.wr;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 避免内存泄露
 */
public abstract class WRHandler<T> extends Handler {

    public WeakReference<T> wr;

    public WRHandler(T obj,Looper looper){
        super(looper);
        wr=new WeakReference<T>(obj);
    }

    public T getWRObj(){
        return wr!=null?wr.get():null;
    }
}
