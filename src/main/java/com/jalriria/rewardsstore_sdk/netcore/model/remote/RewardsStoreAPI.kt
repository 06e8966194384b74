/*
 * Declares the Retrofit endpoints for login, BI event posting, loyalty and VIP status, each taking
 * the full Authorization header value from the caller. Login and both BI calls return RxJava
 * Observables, so the request runs when subscribed. Loyalty and VIP return Retrofit Calls that the
 * caller must execute or enqueue. The two sendBIEvent overloads post to the same path, one with a
 * typed request body and one with a flat string map.
 */
package com.jalriria.rewardsstore_sdk.netcore.model.remote

import com.jalriria.rewardsstore_sdk.netcore.model.entities.BIRequest
import com.jalriria.rewardsstore_sdk.netcore.model.entities.LoginResponse
import com.jalriria.rewardsstore_sdk.netcore.model.entities.LoyaltyResponse
import com.jalriria.rewardsstore_sdk.netcore.model.entities.MyVIPResponse
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface RewardsStoreAPI {

    /**
     * setCookie is sent as a query string value rather than a boolean; Repository.login passes
     * "false".
     */
    @GET("api/authentication/v2")
    fun login(@Header("Authorization") token: String,
              @Query("setCookie") setCookie: String): Observable<LoginResponse>


    @POST("bi/api/PlaylinkClientBI/Client")
    fun sendBIEvent(@Header("Authorization") token: String,
                    @Body biRequest: BIRequest): Observable<Response<Void>>

    @POST("bi/api/PlaylinkClientBI/Client")
    fun sendBIEvent(@Header("Authorization") token: String,
                    @Body params: Map<String, String>): Observable<Response<Void>>


    @GET("rewards/loyalty")
    fun getLoyalty(@Header("Authorization") token: String) : Call<LoyaltyResponse>

    @GET("myvip/currentstatus")
    fun getMyVIP(@Header("Authorization") token: String) : Call<MyVIPResponse>

}
