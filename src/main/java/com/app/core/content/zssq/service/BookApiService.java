package com.app.core.content.zssq.service;

import com.app.core.content.zssq.api.msg.BookInfoMsg;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 书籍相关API服务
 */
public interface BookApiService {

    /**
     * 获取书籍信息
     * @param params
     * @return
     */
    @Headers({
            "User-Agent: android-async-http/1.4.1 (http://loopj.com/android-async-http)",
            "Accept-Encoding: gzip"
    })
    @FormUrlEncoded
    @POST("/book/get_book_info")
    Call<BookInfoMsg> bookInfo(@FieldMap Map<String, Object> params);

}
