package com.jalriria.rewardsstore_sdk.webview

/**
 * Runs [grand] once the permission is granted, if the device's location is switched on.
 */
class AskLocationGranted(private val activity: WebViewActivity, private val grand: () -> Unit) : () -> Unit {
    override fun invoke() {
        if (activity.hasLocalizationEnabled()) grand()
    }
}
