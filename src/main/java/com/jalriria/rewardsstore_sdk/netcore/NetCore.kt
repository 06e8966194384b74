/*
 * Wraps the SDK's network calls in an Android ViewModel. configNetwork builds the default OkHttp
 * client, registers it with RetrofitFactory and creates the Repository, and it must run before any
 * request method. Each request passes its Repository observable through observe and returns a
 * Disposable that the caller can use to cancel it. Outcomes leave only through LiveData: a found
 * public IP is stored in AppPreferences and posted to ipSuccess, and BI event failures become a
 * CustomError in error.
 */
package com.jalriria.rewardsstore_sdk.netcore

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalriria.rewardsstore_sdk.BuildConfig
import com.jalriria.rewardsstore_sdk.netcore.model.entities.BIRequest
import com.jalriria.rewardsstore_sdk.netcore.model.entities.CustomError
import com.jalriria.rewardsstore_sdk.netcore.model.repositories.Repository
import com.jalriria.rewardsstore_sdk.utils.AppPreferences
import com.jalriria.rewardsstore_sdk.utils.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import retrofit2.HttpException

class NetCore: ViewModel() {
    /**
     * Assigned only in configNetwork, so calling a request method before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var hostApi: Repository
    val loginSuccess: MutableLiveData<Boolean> = MutableLiveData()
    val anonymousSuccess: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Gets the IP from whichever lookup answers first with a non-null value.
     */
    val ipSuccess:MutableLiveData<String> = MutableLiveData()
    val error: MutableLiveData<CustomError> = MutableLiveData()

    companion object {
        // Counts only cellular, Wi-Fi and Ethernet transports. With no active network the
        // capabilities are null, so this returns false.
        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork
            val capabilities = connectivityManager.getNetworkCapabilities(network)

            return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        }

        // Maps a stream failure to a CustomError. A network IOException yields null code and
        // message, and an HTTP 404 yields code "404" with the response message.
        fun obtainError(error: Any?): CustomError? {
            return when (error) {
                is IOException -> CustomError(null, null)
                is HttpException -> CustomError(error.code().toString(), error.message())
                else -> CustomError(null, (error as Throwable).message)
            }
        }
    }

    fun configNetwork() {
        // The client is registered under this tag before the Repository is created.
        val httpClientDefault = RetrofitFactory.getHttpClient(BuildConfig.DEBUG).build()
        RetrofitFactory.addHttpClient("CLIENT_DEFAULT", httpClientDefault)
        hostApi = Repository()
    }

    /**
     * On any failure this falls back to the second IP service, whose Disposable is not returned to
     * the caller.
     */
    fun getIpAdress(): Disposable = observe(hostApi.getIpIpify())
        .subscribe({
            it.ip?.let { ip ->
                AppPreferences.PUBLIC_IP = ip
                ipSuccess.postValue(ip)
            }
            // Prints even when ip is null, which is the case where nothing is stored or posted.
            println("IP: ${it.ip}")
        }) {
            getIpMyIP()
        }

    fun getIpMyIP(): Disposable = observe(hostApi.getIpMyip())
        .subscribe({
            it.ip?.let { ip ->
                AppPreferences.PUBLIC_IP = ip
                ipSuccess.postValue(ip)
            }
        }) {
            Logger.error("Error in myip request")
        }

    fun sendBIEvent(
        biRequest: BIRequest,
        token: String
    ): Disposable = observe(hostApi.sendBIEvent(biRequest, token))
        .subscribe({
            // RxJava routes an exception thrown in onNext to the error lambda, so non-2xx
            // responses go through obtainError like transport failures.
            if (!it.isSuccessful) throw HttpException(it)
            Logger.info("send BI event ok")
        }) {
            val error = obtainError(it)
            Logger.error("send BI event error code: ${error?.code}, message: ${error?.message}")
            this.error.postValue(error)
        }

    fun sendBIEvent(
        params: Map<String, String>,
        token: String
    ): Disposable = observe(hostApi.sendBIEvent(params, token))
        .subscribe({
            if (!it.isSuccessful) throw HttpException(it)
            Logger.info("send BI event ok")
        }) {
            val error = obtainError(it)
            Logger.error("send BI event error code: ${error?.code}, message: ${error?.message}")
            this.error.postValue(error)
        }


    /**
     * Upstream work runs on the IO scheduler and callbacks arrive on the main thread, so the
     * subscribe lambdas can touch LiveData and UI.
     */
    fun <T> observe(observable: Observable<T>, showLoader: Boolean): Observable<T> = observable
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    fun <T> observe(observable: Observable<T>): Observable<T> = observe(observable, true)
}
