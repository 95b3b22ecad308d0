/*
 * Declares Retrofit GET calls for blacklist data, per-book info, web resource and parser config,
 * split directory listings and single chapter content, each URL built from its path arguments.
 */
package com.wellevel.service;

import com.app.core.content.BookContentFetcherCollection;
import com.app.core.content.s3.S3ChapterContent;
import com.app.core.content.s3.SplitDirInfo;
import com.app.core.vo.ListMsg;
import com.app.core.vo.S3Book;
import com.wellevel.util.CacheHelper;

import io.allarix.biko.data.entities.Blacks;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

interface allaRixService {

    @GET("/{channel}/{path}")
    Call<ListMsg<Blacks>> blacks(@Path("channel") String channel, @Path("path") String path);

    @GET("/book/{bookid}/data.info")
    Call<S3Book> bookData(@Path("bookid") String bookId);

    /**
     * appCode fills both placeholders, so appCode 7 and channel "x" give
     * /app7/biko7/x/webResourceConfig.json.
     */
    @GET("/app{appCode}/biko{appCode}/{channel}/webResourceConfig.json")
    Call<CacheHelper.WebResourceConfig> webResourceConfig(@Path("appCode") int appCode, @Path("channel") String channel);

    @GET("/biko{appCode}/parser.json")
    Call<BookContentFetcherCollection.ParserConfig> parserConfig(@Path("appCode") int appCode);

    @GET("/book/{srcId}/{splitPath}")
    Call<SplitDirInfo> s3DirInfo(@Path("srcId") String srcId, @Path("splitPath") String splitPath);

    /**
     * The chapter id is followed by the .sc suffix, so chapter "5" of book "b" maps to
     * /book/b/5.sc.
     */
    @GET("/book/{bookId}/{chapterid}.sc")
    Call<S3ChapterContent> s3ChapterContent(@Path("bookId") String bookId, @Path("chapterid") String chapterId);
}
