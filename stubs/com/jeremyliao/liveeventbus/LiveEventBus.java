// Stand-in for LiveEventBus (com.jeremyliao.liveeventbus): keyed events delivered on the main thread to lifecycle-bound observers.
package com.jeremyliao.liveeventbus;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

public final class LiveEventBus {
    private static final Map<String, Observable<Object>> BUS = new HashMap<>();

    private LiveEventBus() {
    }

    public static synchronized Observable<Object> get(String key) {
        Observable<Object> observable = BUS.get(key);
        if (observable == null) BUS.put(key, observable = new Observable<>());
        return observable;
    }

    /** The same channel as get(key), typed; the class only guides the caller's type inference. */
    @SafeVarargs
    @SuppressWarnings("unchecked")
    public static <T> Observable<T> get(String key, Class<T>... type) {
        return (Observable<T>) (Observable<?>) get(key);
    }

    public static final class Observable<T> {
        /** Each post gets a number, so that a plain observer can skip what was posted before it subscribed. */
        private static final class Event<T> {
            final long seq;
            final T value;

            Event(long seq, T value) {
                this.seq = seq;
                this.value = value;
            }
        }

        private final MutableLiveData<Event<T>> data = new MutableLiveData<>();
        private final Handler main = new Handler(Looper.getMainLooper());
        private long seq;

        /** Delivers on the main thread: at once from it, else posted to it (every value, in order). */
        public void post(T value) {
            if (Looper.myLooper() == Looper.getMainLooper()) set(value);
            else main.post(() -> set(value));
        }

        private void set(T value) {
            data.setValue(new Event<>(++seq, value));
        }

        /** Values posted after this call, while the owner is at least started. */
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
            final long since = seq;
            data.observe(owner, e -> {
                if (e.seq > since) observer.onChanged(e.value);
            });
        }

        /** Like observe, but first the last value posted before it, if any. */
        public void observeSticky(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
            data.observe(owner, e -> observer.onChanged(e.value));
        }
    }
}
