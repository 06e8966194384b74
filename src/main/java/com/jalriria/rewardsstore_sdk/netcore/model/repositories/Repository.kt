/*
 * Builds Retrofit service proxies once and exposes thin wrappers that prefix the caller's token
 * with "Bearer ". Construction has side effects: init stores the new object and every proxy in
 * companion lateinit fields, so reading any of them before a Repository is created throws
 * UninitializedPropertyAccessException. The environment preference is read only during
 * construction, so a later change to it does not switch the base URL until another Repository is
 * built. Wrappers pass through the Observable, Call or suspend Response shape that each interface
 * declares.
 */
package com.jalriria.rewardsstore_sdk.netcore.model.repositories

import com.jalriria.rewardsstore_sdk.BuildConfig
import com.jalriria.rewardsstore_sdk.models.Dtos.Auth.AuthenticationResponse
import com.jalriria.rewardsstore_sdk.models.Dtos.FeatureFlags
import com.jalriria.rewardsstore_sdk.netcore.RetrofitFactory
import com.jalriria.rewardsstore_sdk.netcore.model.entities.BIRequest
import com.jalriria.rewardsstore_sdk.netcore.model.entities.GetIPResponse
import com.jalriria.rewardsstore_sdk.netcore.model.entities.LoginResponse
import com.jalriria.rewardsstore_sdk.netcore.model.entities.LoyaltyResponse
import com.jalriria.rewardsstore_sdk.netcore.model.entities.MyVIPResponse
import com.jalriria.rewardsstore_sdk.netcore.model.remote.AbstractionsAPI
import com.jalriria.rewardsstore_sdk.netcore.model.remote.GetIPAPI
import com.jalriria.rewardsstore_sdk.netcore.model.remote.RewardsStoreAPI
import com.jalriria.rewardsstore_sdk.netcore.model.remote.TokenForAuthAPI
import com.jalriria.rewardsstore_sdk.utils.AppPreferences
import com.jalriria.rewardsstore_sdk.utils.Constants
import com.jalriria.rewardsstore_sdk.utils.EnvironmentType
import com.jalriria.rewardsstore_sdk.utils.Logger
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.Response

class Repository {
    /**
     * The trailing space is what separates the scheme from the token, e.g. token "abc" becomes
     * "Bearer abc".
     */
    private val BEARER_PREFIX = "Bearer "

    init {
        instance = this
        // Any environment value other than the three known ones falls back to the production URL.
        val baseUrl = when (AppPreferences.ENVIRONMENT) {
            EnvironmentType.DEV.value -> BuildConfig.DEV_URL_BASE
            EnvironmentType.STG.value -> BuildConfig.STG_URL_BASE
            EnvironmentType.PRD.value -> BuildConfig.PRD_URL_BASE
            else -> BuildConfig.PRD_URL_BASE
        }
        Logger.debug("Base URL on host and token APIs: $baseUrl")
        // Each proxy gets its own Retrofit from the factory with the same "CLIENT_DEFAULT"
        // argument; the two IP lookups use fixed URLs from Constants instead of the environment
        // URL.
        tokenAuthApi = RetrofitFactory.retrofit(baseUrl, "CLIENT_DEFAULT").create(TokenForAuthAPI::class.java)
        abstractionsAPI = RetrofitFactory.retrofit(baseUrl, "CLIENT_DEFAULT").create(AbstractionsAPI::class.java)
        host_ipify = RetrofitFactory.retrofit(Constants.IPIFY_URL,
            "CLIENT_DEFAULT"
        ).create(GetIPAPI::class.java)
        host_myip = RetrofitFactory.retrofit(Constants.MY_IP_URL,
            "CLIENT_DEFAULT"
        ).create(GetIPAPI::class.java)
        hostapi = RetrofitFactory.retrofit(baseUrl, "CLIENT_DEFAULT").create(RewardsStoreAPI::class.java)
    }

    /**
     * Calls authenticationV2 on the token API, not its tokenForAuth endpoint.
     */
    suspend fun tokenForAuth(token: String) : Response<AuthenticationResponse> {
        return tokenAuthApi.authenticationV2("$BEARER_PREFIX$token")
    }

    suspend fun getFeatureFlags(token: String,appPartnerId: String) : Response<FeatureFlags> {
        return abstractionsAPI.getFeatureFlags("$BEARER_PREFIX$token",appPartnerId)
    }

    /**
     * Unlike the other wrappers, the token is read from AppPreferences.APP_TOKEN at call time
     * instead of being passed in.
     */
    fun login(): Observable<LoginResponse> {
        return hostapi.login("$BEARER_PREFIX${AppPreferences.APP_TOKEN}", "false")
    }

    fun getIpIpify(): Observable<GetIPResponse> {
        return host_ipify.getIPipify("json")
    }

    fun getIpMyip(): Observable<GetIPResponse> {
        return host_myip.getIPmyip()
    }

    fun sendBIEvent(biRequest: BIRequest, token: String): Observable<Response<Void>> {
        return hostapi.sendBIEvent("$BEARER_PREFIX$token", biRequest)
    }

    fun sendBIEvent(params: Map<String, String>, token: String): Observable<Response<Void>> {
        return hostapi.sendBIEvent("$BEARER_PREFIX$token", params)
    }

    fun getLoyalty(token: String): Call<LoyaltyResponse> {
        return hostapi.getLoyalty("$BEARER_PREFIX$token")
    }

    fun getMyVIP(token: String) : Call<MyVIPResponse> {
        return hostapi.getMyVIP("$BEARER_PREFIX$token")
    }

    companion object {
        /**
         * Each construction overwrites this and the proxy fields below, so the most recently
         * created Repository wins.
         */
        lateinit var instance: Repository

        lateinit var hostapi: RewardsStoreAPI
        lateinit var tokenAuthApi: TokenForAuthAPI
        lateinit var host_ipify: GetIPAPI
        lateinit var host_myip: GetIPAPI
        lateinit var abstractionsAPI: AbstractionsAPI
    }
}
