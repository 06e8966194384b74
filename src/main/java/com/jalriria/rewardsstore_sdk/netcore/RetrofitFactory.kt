/*
 * Keeps a process-wide registry of OkHttp clients keyed by tag and builds Retrofit instances on
 * top of them. A client is built with getHttpClient, registered with addHttpClient and only then
 * requested through retrofit with the same tag. Each Retrofit gets RxJava2 call adaptation and
 * Gson conversion, so service methods can return Observables of parsed JSON.
 */
package com.jalriria.rewardsstore_sdk.netcore

import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitFactory {
    companion object {
        /**
         * Shared through the companion object, so adding an existing tag replaces its client for
         * later retrofit calls.
         */
        var httpClients : MutableMap<String,OkHttpClient> = HashMap()

        fun addHttpClient(tag: String, httpClient: OkHttpClient) {
            httpClients[tag] = httpClient
        }

        fun retrofit(baseUrl: String, tag: String): Retrofit {
            // An unregistered tag fails with a plain Exception. containsKey alone also covers the
            // empty map, so the !! below finds an entry.
            if (httpClients.isEmpty() || !httpClients.containsKey(tag)) throw Exception("Add a HttpClient first or validate your tag")
                return Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClients[tag]!!)
                    .baseUrl(baseUrl)
                    .build()
        }

        /**
         * Connect, read and write timeouts all default to 35 seconds.
         */
        fun getHttpClient(showLog: Boolean): OkHttpClient.Builder = getHttpClient(35L, 35L, 35L, showLog)

        fun getHttpClient(connTimeout: Long, readTimeout: Long, writeTimeout: Long, showLog: Boolean): OkHttpClient.Builder {
            return OkHttpClient.Builder().apply {
                connectTimeout(connTimeout, TimeUnit.SECONDS)
                readTimeout(readTimeout, TimeUnit.SECONDS)
                writeTimeout(writeTimeout, TimeUnit.SECONDS)

                // Level.BODY logs headers and full request and response bodies. NetCore turns it
                // on only when BuildConfig.DEBUG is true.
                if (showLog) {
                    val interceptor = HttpLoggingInterceptor()
                    interceptor.level = HttpLoggingInterceptor.Level.BODY
                    addInterceptor(interceptor)
                }
            }
        }
    }
}
