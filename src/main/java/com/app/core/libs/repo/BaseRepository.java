package com.app.core.libs.repo;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the repositories: subscriptions they keep are disposed together by clean().
 */
public abstract class BaseRepository {
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Disposes every kept subscription; the repository can still be used afterwards.
     */
    public void clean() {
        compositeDisposable.clear();
    }

    public interface CommonCallback<T> {
        void onLoaded(T data);

        void onError(ThrowableWithReqId e);
    }
}
