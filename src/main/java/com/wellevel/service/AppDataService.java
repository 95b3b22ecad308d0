/*
 * Declares the Retrofit endpoints for home data, book lists, category lists, SKU config and page
 * layouts. The first two return Call for synchronous execution and the rest return RxJava
 * Observables.
 */
package com.wellevel.service;

import com.app.core.api.XNodePage;
import com.app.core.api.XRecPage;
import com.app.core.bb.HomeDataV3;
import com.app.core.vo.ListBookMsg;
import com.app.core.vo.SkuConfig;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

interface AppDataService {
    /**
     * Both values fill one path segment joined by a hyphen, e.g. homedataId h1 and channel c give
     * /biko4/v1/h1-c.
     */
    @GET("/biko4/v1/{homedataId}-{channel}")
    Call<HomeDataV3> getHomeDataV3(@Path("homedataId") String homedataId, @Path("channel") String channel);

    /**
     * encoded is true, so slashes inside fullPath stay path separators instead of being escaped,
     * letting one method reach any path.
     */
    @GET("/{fullPath}")
    Call<ListBookMsg> listBookWithFullPath(@Path(value = "fullPath", encoded = true) String fullPath);

    @GET("/biko4/v1/list/{listid}")
    Observable<ListBookMsg> listBook(@Path("listid") String listId);

    @GET("/biko{appcode}/v{baseApi}/cate/{cateid}")
    Observable<ListBookMsg> catebookList(@Path("appcode") int appcode, @Path("baseApi") int baseApi, @Path("cateid") String cateid);

    @GET("/biko4/v1/skus.conf")
    Observable<SkuConfig> skuList();

    @GET("/biko4/v1/fv1/{pagePath}")
    Observable<XRecPage> xPage(@Path("pagePath") String pagePath);

    @GET("/app1/v1/fv1/{pagePath}")
    Observable<XNodePage> xNodePage(@Path("pagePath") String pagePath);
}
