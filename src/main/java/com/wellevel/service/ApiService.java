/*
 * Declares the Retrofit search endpoint: a GET to /v3/search where the keyword goes out as qk
 * without further encoding, alongside page, ul and channel query parameters.
 */
package com.wellevel.service;

import com.app.core.vo.ListBookMsg;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

interface ApiService {
    @GET("/v3/search")
    Call<ListBookMsg> doSearch(@Query(value = "qk", encoded = true) String query,
                               @Query("p") int page,
                               @Query("ul") int ul,
                               @Query("ch") String channel);
}
