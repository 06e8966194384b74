/*
 * Bridges JavaScript calls from the store page to the native activity and SDK callbacks. Every
 * method marked JavascriptInterface is callable by page script. Each logs the event, then forwards
 * it to the activity (closing, logout, BI events, opening URLs) or to
 * RewardsStore.rewardsCallback. Login instead stores the token and its UTC timestamp for the
 * currently selected environment.
 */
package com.jalriria.rewardsstore_sdk.webview

import android.webkit.JavascriptInterface
import com.jalriria.rewardsstore_sdk.RewardsStore
import com.jalriria.rewardsstore_sdk.utils.AppPreferences
import com.jalriria.rewardsstore_sdk.utils.CloseReasons
import com.jalriria.rewardsstore_sdk.utils.JsonUtils
import com.jalriria.rewardsstore_sdk.utils.Logger
import com.jalriria.rewardsstore_sdk.utils.extensions.EMPTY
import com.jalriria.rewardsstore_sdk.utils.formatDate
import java.util.Date
import java.util.TimeZone
import org.json.JSONException

class WebViewInterface(private val activity: WebViewActivity) {

    @JavascriptInterface
    fun Close(closeMessageJson: String){
        try{
            Logger.info("Dismiss with value")
            val result = JsonUtils.toDictionary(closeMessageJson)

            if(result != null)
            {
                // The reason is expected as a Double and truncated to an Int. If it is missing or
                // has another type, the cast throws, and the catch below handles it.
                val closeReason: Int = (result["reason"] as Double).toInt()
                val closeDescription = if(result["description"] != null)
                    result["description"].toString() else  String.EMPTY

                // The reason is treated as an ordinal of CloseReasons. An out-of-range value, such
                // as -1 or one past the last entry, falls back to BackButton.
                val reason = CloseReasons.values().getOrNull(closeReason) ?: CloseReasons.BackButton
                // Any non-empty description marks the close as caused by an error.
                val wasClosedByError = closeDescription.isNotEmpty()
                RewardsStore.rewardsCallback.onCloseStore(reason.toString(), closeDescription, wasClosedByError)
                activity.finish()
            }
            else{
                Logger.error("Error parsing close message JSON, data: $closeMessageJson")
                activity.finish()
            }
        } catch (error: Exception) {
            Logger.error("Failed to call the close handler, falling back...")
        } finally {
            activity.finish()
        }
    }

    @JavascriptInterface
    fun Login(token: String, supportCode: String) {
        Logger.info("Login event, User logged")
        val environment = AppPreferences.ENVIRONMENT
        // The token and its timestamp are both keyed by the environment read at call time. The
        // timestamp is formatted in UTC with milliseconds and a literal trailing Z.
        AppPreferences.setTokenForEnvironment(environment, token)
        val date = Date()
        val timeZone = TimeZone.getTimeZone("UTC")
        val tokenDate = date.formatDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", timeZone)
        AppPreferences.setTokenDateForEnvironment(environment, tokenDate)
    }

    @JavascriptInterface
    fun Logout() {
        Logger.info("Logout event, User disconnected")
        activity.logoutEvent()
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun BI(event: String){
        Logger.info("BI event from html")
        // The raw event string is forwarded unparsed; the activity handles its content.
        activity.sendBIEvent(event)
    }

    @JavascriptInterface
    fun onUpdateLoyaltyChanged(points: Double){
        Logger.info("Updated loyalty points: $points")
        RewardsStore.rewardsCallback.onLoyaltySuccess(points)
    }

    @JavascriptInterface
    fun onUpdateMyVipChanged(tier: Int){
        Logger.info("Updated myVIP Tier: $tier")
        RewardsStore.rewardsCallback.onMyVIPSuccess(tier)
    }

    @JavascriptInterface
    fun OpenURL(url: String){
        Logger.info("open url: $url")
        activity.openUrl(url)
    }
}
