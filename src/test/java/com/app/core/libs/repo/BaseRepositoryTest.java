package com.app.core.libs.repo;

import static org.junit.Assert.assertTrue;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import org.junit.Test;

/** Screens call clean() when they close, so no kept request calls back into them afterwards. */
public class BaseRepositoryTest {
    @Test
    public void cleanDisposesKeptRequests() {
        BaseRepository repo = new BaseRepository() { };
        Disposable request = Disposables.empty();
        repo.compositeDisposable.add(request);
        repo.clean();
        assertTrue(request.isDisposed());
    }
}
