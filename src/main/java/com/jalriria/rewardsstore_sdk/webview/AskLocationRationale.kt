package com.jalriria.rewardsstore_sdk.webview

import com.jalriria.rewardsstore_sdk.R
import com.jalriria.rewardsstore_sdk.utils.showRetryDialog
import com.sembozdemir.permissionskt.PermissionRequest

/**
 * Explains why the store asks for the location, with a button that asks again.
 */
class AskLocationRationale(private val activity: WebViewActivity) : (PermissionRequest) -> Unit {
    override fun invoke(request: PermissionRequest) {
        activity.showRetryDialog(activity.getString(R.string.permission_location_denied), request)
    }
}
