/*
 * Holds compile-time constants; the two IP service URLs come from BuildConfig and are the base
 * URLs of Repository's IP lookup clients.
 */
package com.jalriria.rewardsstore_sdk.utils

import com.jalriria.rewardsstore_sdk.BuildConfig

class Constants {

    companion object {
        const val IPIFY_URL = BuildConfig.IPIFY_URL
        const val MY_IP_URL = BuildConfig.MY_IP_URL

        const val RANDOM_KEY = "RANDOM_KEY_PLACEHOLDER"
    }

}
