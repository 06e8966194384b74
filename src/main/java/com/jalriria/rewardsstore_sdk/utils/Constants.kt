package com.jalriria.rewardsstore_sdk.utils

class Constants {

    companion object {
        /**
         * Used by Repository as Retrofit base URLs for public IP lookup.
         */
        const val IPIFY_URL = "https://api.ipify.org"
        const val MY_IP_URL = "https://api4.my-ip.io/"

        const val RANDOM_KEY = "RANDOM_KEY_PLACEHOLDER"
    }

}
