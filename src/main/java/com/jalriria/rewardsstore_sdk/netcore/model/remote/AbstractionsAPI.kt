/*
 * A Retrofit suspending call for a game's feature flags. It is sent with an Authorization header
 * and the partner application id, and returns the raw Response.
 */
package com.jalriria.rewardsstore_sdk.netcore.model.remote

import com.jalriria.rewardsstore_sdk.models.Dtos.FeatureFlags
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface AbstractionsAPI {

    @GET("abstractions/featureflags")
    suspend fun getFeatureFlags(@Header("Authorization") token: String,
                                @Query("appPartnerId") appPartnerId: String): Response<FeatureFlags>

}
