/*
 * Two Retrofit look-ups of the device's public IP, one per service, each an Observable of
 * GetIPResponse; only ipify needs the format query.
 */
package com.jalriria.rewardsstore_sdk.netcore.model.remote

import com.jalriria.rewardsstore_sdk.netcore.model.entities.GetIPResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface GetIPAPI {

    /**
     * ipify answers JSON on its root with format=json.
     */
    @GET(".")
    fun getIPipify(@Query("format") format: String): Observable<GetIPResponse>

    @GET("ip.json")
    fun getIPmyip(): Observable<GetIPResponse>

}
