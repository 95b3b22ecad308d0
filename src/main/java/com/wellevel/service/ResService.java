/*
 * Declares Retrofit GET calls that fetch a split directory listing and a batch of chapter content
 * for a source id, with each path built from the arguments.
 */
package com.wellevel.service;

import com.app.core.content.s3.S3BatchContent;
import com.app.core.content.s3.SplitDirInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

interface ResService {

    @GET("/book/{srcId}/{splitPath}")
    Call<SplitDirInfo> splitDirInfo(@Path("srcId") String srcId, @Path("splitPath") String splitPath);

    @GET("/book/{srcId}/{pid}.p")
    Call<S3BatchContent> batchChapterContent(@Path("srcId") String srcId, @Path("pid") String pid);
}
