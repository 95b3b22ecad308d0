/*
 * Declares Retrofit calls for chapter directories, chapter content and several book lists, each
 * answered by one of the message types in the msg package. Calling a method sends nothing: the
 * returned Call must be executed or enqueued, and a Call runs only once, so clone it to retry.
 * Every method sends the same fixed User-Agent and gzip Accept-Encoding headers. The two GET
 * content methods share one path and differ only by the optional chapterurl query. Seven POST
 * methods are form-encoded from a caller-supplied map and all return ListBookResultMsg, whose
 * hasData separates a null or empty list from real results.
 */
package com.app.core.content.zssq.service;

import com.app.core.content.zssq.api.msg.ChapterContentMsg;
import com.app.core.content.zssq.api.msg.DirMsg;
import com.app.core.content.zssq.api.msg.ListBookResultMsg;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Each leading slash resolves against the host root of the base URL, dropping any path the base
 * URL carries. In dirInfo the URL order is bookid, chapternum, chapterid, not the parameter order:
 * dirInfo("12", "5", "34", "x") requests the path /chapter/dir12/34/5/ with chaptername=x as a
 * query. Path values must be non-null, a null Query value is left out, and a null value inside a
 * FieldMap map makes Retrofit throw, so build maps without null entries. Each map entry becomes
 * one form field, with its value turned into text, by default through toString.
 */
public interface ChapterApiService {

    /**
     * 获取章节列表
     * @param bookid
     * @param chapterid
     * @param chapternum
     * @param chaptername
     * @return
     */
    @GET("/chapter/dir{bookid}/{chapternum}/{chapterid}/?")
    @Headers({
            "User-Agent: android-async-http/1.4.1 (http://loopj.com/android-async-http)",
            "Accept-Encoding: gzip"
    })
    Call<DirMsg> dirInfo(@Path("bookid") String bookid,
                         @Path("chapterid") String chapterid,
                         @Path("chapternum") String chapternum,
                         @Query("chaptername") String chaptername);

    /**
     * 章节内容
     * @param bookid
     * @param chapterid
     * @param chapterurl
     * @return
     */
    @GET("/chapter/b{bookid}/c{chapterid}.html?")
    @Headers({
            "User-Agent: android-async-http/1.4.1 (http://loopj.com/android-async-http)",
            "Accept-Encoding: gzip"
    })
    Call<ChapterContentMsg> chapterContentWithUrl(@Path("bookid") String bookid,
                                            @Path("chapterid") String chapterid,
                                            @Query("chapterurl") String chapterurl);

    /**
     * 章节信息
     * @param bookid
     * @param chapterid
     * @return
     */
    @GET("/chapter/b{bookid}/c{chapterid}.html?")
    @Headers({
            "User-Agent: android-async-http/1.4.1 (http://loopj.com/android-async-http)",
            "Accept-Encoding: gzip"
    })
    Call<ChapterContentMsg> chapterContent(@Path("bookid") String bookid,
                                            @Path("chapterid") String chapterid);


    /**
     * 获取经典书籍
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/book/get_classic_book_list")
    @Headers({
            "User-Agent: android-async-http/1.4.1 (http://loopj.com/android-async-http)",
            "Accept-Encoding: gzip"
    })
    Call<ListBookResultMsg> classicListBooks(@FieldMap Map<String, Object> params);


    /**
     * 热门书籍信息
     * @param params
     * @return
     */
    @POST("/book/get_book_top_list")
    @Headers({
            "User-Agent: android-async-http/1.4.1 (http://loopj.com/android-async-http)",
            "Accept-Encoding: gzip"
    })
    @FormUrlEncoded
    Call<ListBookResultMsg> rankTopBooks(@FieldMap Map<String, Object> params);


    /**
     * 其他榜单书籍信息
     * @param params
     * @return
     */
    @POST("/book/get_book_top_other_list")
    @Headers({
            "User-Agent: android-async-http/1.4.1 (http://loopj.com/android-async-http)",
            "Accept-Encoding: gzip"
    })
    @FormUrlEncoded
    Call<ListBookResultMsg> otherTopBooks(@FieldMap Map<String, Object> params);


    /**
     * 获取书籍信息列表
     * @param params
     * @return
     */
    @POST("/book/get_books_info")
    @Headers({
            "User-Agent: android-async-http/1.4.1 (http://loopj.com/android-async-http)",
            "Accept-Encoding: gzip"
    })
    @FormUrlEncoded
    Call<ListBookResultMsg> bookInfoList(@FieldMap Map<String, Object> params);



    /**
     * 搜索书籍
     * @param params
     * @return
     */
    @POST("/book/search_book")
    @Headers({
            "User-Agent: android-async-http/1.4.1 (http://loopj.com/android-async-http)",
            "Accept-Encoding: gzip"
    })
    @FormUrlEncoded
    Call<ListBookResultMsg> doSearch(@FieldMap Map<String, Object> params);


    /**
     * 获取分类查询书籍
     * @param params
     * @return
     */
    @POST("/book/get_book_list_by_sort")
    @Headers({
            "User-Agent: android-async-http/1.4.1 (http://loopj.com/android-async-http)",
            "Accept-Encoding: gzip"
    })
    @FormUrlEncoded
    Call<ListBookResultMsg> cateListBooks(@FieldMap Map<String, Object> params);


    /**
     * 获取推荐书籍
     * @param params
     * @return
     */
    @POST("/book/get_similar_book")
    @Headers({
            "User-Agent: android-async-http/1.4.1 (http://loopj.com/android-async-http)",
            "Accept-Encoding: gzip"
    })
    @FormUrlEncoded
    Call<ListBookResultMsg> recommendBooks(@FieldMap Map<String, Object> params);



}
