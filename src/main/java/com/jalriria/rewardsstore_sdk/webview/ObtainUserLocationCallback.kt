package com.jalriria.rewardsstore_sdk.webview

import android.location.Location
import com.google.gson.Gson
import com.jalriria.rewardsstore_sdk.utils.AppPreferences

/**
 * Keeps the fix and sends it, with the public IP, to the page.
 */
class ObtainUserLocationCallback(private val activity: WebViewActivity) : (Location) -> Unit {
    override fun invoke(location: Location) {
        activity.lastLocation = location
        val locationMobile = activity.locationTools.formLocationObject(location.latitude, location.longitude,
            AppPreferences.PUBLIC_IP)
        activity.binder.storeWebView.loadUrl("javascript:saveLocation(${Gson().toJson(locationMobile)})")
    }
}
