/*
 * Declares the token endpoints: tokenForAuth posts a string map and emits the parsed reply through
 * an Observable, while authenticationV2 is a suspend call returning the raw Retrofit Response, so
 * callers must check success and body themselves.
 */
package com.jalriria.rewardsstore_sdk.netcore.model.remote

import com.jalriria.rewardsstore_sdk.models.Dtos.Auth.AuthenticationResponse
import com.jalriria.rewardsstore_sdk.netcore.model.entities.TokenAuthResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface TokenForAuthAPI {

    @POST("functions/tokenforauth")
    fun tokenForAuth(@Body params: Map<String, String>): Observable<TokenAuthResponse>

    @GET("api/authentication/v2?setCookie=false")
    suspend fun authenticationV2(@Header("Authorization") token: String): Response<AuthenticationResponse>

}
