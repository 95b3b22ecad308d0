package com.app.core.content.zssq.service;

import com.app.core.content.zssq.api.msg.ApiConfigMsg;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * 获取配置的服务
 */
public interface ConfigApiService {

    /**
     * 配置API服务
     * @return
     */
    @GET("/config/get_config?")
    @Headers({
            "User-Agent: android-async-http/1.4.1 (http://loopj.com/android-async-http)",
            "Accept-Encoding:gzip"
    })
    Call<ApiConfigMsg> apiConfig(@Query("Version") String version);



}
