package com.app.core.libs.repo;

import android.content.Context;

import com.app.core.content.zssq.api.bean.ApiConfig;
import com.app.core.js.UriHelper;
import com.app.core.libs.net.OkHttpClientManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services on the app's hosts: the "do" host (search), the api host (app data,
 * "WM"), and the res host (static book files, also the "S3" files). The hosts are UriHelper's,
 * derived from its BaseUrl; init rebuilds them after the BaseUrl changes. The API-source services
 * take their hosts from an ApiConfig.
 */
public final class RetrofitFactory {
    private static Retrofit doRetrofit;
    private static Retrofit wmRetrofit;
    private static Retrofit resRetrofit;

    /**
     * Rebuilds the host Retrofits from UriHelper's current urls. Services created before keep the
     * old hosts.
     */
    public static synchronized void init(Context context) {
        doRetrofit = build(UriHelper.doUrl);
        wmRetrofit = build(UriHelper.apiUrl);
        resRetrofit = build(UriHelper.resUrl);
    }

    private static synchronized void ensureInit() {
        if (doRetrofit == null) {
            init(null);
        }
    }

    public static synchronized <T> T createDoRestService(Class<T> service) {
        ensureInit();
        return doRetrofit.create(service);
    }

    public static synchronized <T> T createWMRestService(Class<T> service) {
        ensureInit();
        return wmRetrofit.create(service);
    }

    public static synchronized <T> T createResService(Class<T> service) {
        ensureInit();
        return resRetrofit.create(service);
    }

    public static synchronized <T> T createS3Service(Class<T> service) {
        ensureInit();
        return resRetrofit.create(service);
    }

    public static <T> T createZSSQBookApi(ApiConfig config, Class<T> service) {
        return build(config.getBookapi()).create(service);
    }

    public static <T> T createZSSQChapterApi(ApiConfig config, Class<T> service) {
        return build(config.getChapterapi()).create(service);
    }

    public static <T> T createZSSQConfigApi(ApiConfig config, Class<T> service) {
        return build(config.getConfigapi()).create(service);
    }

    /**
     * Retrofit needs the base url to end with "/"; one is added when missing.
     */
    static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(OkHttpClientManager.getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
