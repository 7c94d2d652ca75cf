package com.torreren.cl.interfaces.retrofit;

import com.torreren.cl.object.response.ArticleResponse;
import com.torreren.cl.object.response.MainResponse;
import com.torreren.cl.object.response.RegionsResponse;
import com.torreren.cl.object.response.VideoResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * Calls to the news API. CDN_URL is the base of the article and menu calls; a feed is asked for
 * by its section's full endpoint, and a video's RSS by its file name under the RSS's own folder.
 */
public interface ArticleRequest {

    String CDN_URL = "http://api.example/";

    @GET("api/v1/articles/{id}")
    Call<ArticleResponse> getArticle(@Path("id") String id);

    @GET("{file}")
    Call<VideoResponse> getRssRequest(@Path("file") String file);

    /**
     * The regions with their sections.
     */
    @GET("api/v1/regions")
    Call<RegionsResponse[]> getMenu();

    /**
     * A section's feed. A null ETag or Last-Modified sends no condition; with them, an unchanged
     * feed is answered with 304 and no body.
     */
    @GET
    Call<MainResponse[]> getFeed(@Url String endPoint, @Header("If-None-Match") String eTag,
                                 @Header("If-Modified-Since") String lastModified);
}
