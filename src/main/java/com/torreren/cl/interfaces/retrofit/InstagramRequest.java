package com.torreren.cl.interfaces.retrofit;

import com.torreren.cl.object.response.instagram.InstagramObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Instagram's media API: a post by the shortcode of its link.
 */
public interface InstagramRequest {

    @GET("v1/media/shortcode/{shortcode}")
    Call<InstagramObject> getInstagram(@Path("shortcode") String shortcode, @Query("client_id") String clientId);
}
