package com.app.core.rx2;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Work runs on the IO scheduler and its results are delivered on the Android main thread.
 */
public final class RxUtil {

    public static <T> Observable<T> IO2Main(ObservableOnSubscribe<T> source) {
        return wrapRestCall(Observable.create(source));
    }

    /**
     * A null result from the callable is delivered as an error (RxJava allows no null items).
     */
    public static <T> Observable<T> IO2Main(Callable<T> callable) {
        return wrapRestCall(Observable.fromCallable(callable));
    }

    /**
     * For the Observable a Retrofit service returns: the request is made on IO.
     */
    public static <T> Observable<T> wrapRestCall(Observable<T> call) {
        return call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
