/*
 * Shows a message dialog with the permission title and the location-denied text; its button runs
 * an empty event, so it adds no action.
 */
package com.jalriria.rewardsstore_sdk.webview

import com.jalriria.rewardsstore_sdk.R
import com.jalriria.rewardsstore_sdk.utils.showMessageDialog

class AskLocationDenied(private val activity: WebViewActivity) : () -> Unit {
    override fun invoke() {
        activity.showMessageDialog(activity.getString(R.string.permission_title),
            activity.getString(R.string.permission_location_denied)) {}
    }
}
