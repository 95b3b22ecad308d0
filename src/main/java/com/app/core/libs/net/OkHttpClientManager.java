package com.app.core.libs.net;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * The app's one OkHttp client (Retrofit services and page fetches share its connections and its
 * disk cache).
 */
public final class OkHttpClientManager {
    private static final long CACHE_SIZE = 20L * 1024 * 1024;
    private static volatile OkHttpClient client;

    /**
     * Builds the client with a disk cache in the app's cache directory. Called once from the
     * Application's onCreate.
     */
    public static synchronized void init(Context context) {
        client = builder().cache(new Cache(new File(context.getCacheDir(), "okhttp"), CACHE_SIZE)).build();
    }

    /**
     * The shared client; without init it has no disk cache.
     */
    public static OkHttpClient getOkHttpClient() {
        if (client == null) {
            synchronized (OkHttpClientManager.class) {
                if (client == null) {
                    client = builder().build();
                }
            }
        }
        return client;
    }

    /**
     * A client for large downloads: longer read and write timeouts, the same connection pool and
     * cache as the shared one.
     */
    public static OkHttpClient getLongTimeOutOkHttpClientClone() {
        return getOkHttpClient().newBuilder()
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
    }

    private static OkHttpClient.Builder builder() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);
    }
}
