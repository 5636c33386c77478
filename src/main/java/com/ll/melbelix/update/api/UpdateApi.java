package com.ll.melbelix.update.api;

import com.ll.melbelix.update.data.model.response.UpdateResponse;

import io.reactivex.Single;

import retrofit2.http.GET;

/**
 * Update-check endpoint; the common params (version, channel...) are added by the client's
 * interceptor.
 */
public interface UpdateApi {

    @GET("/Config/checkUpdate")
    Single<UpdateResponse> checkUpdate();
}
