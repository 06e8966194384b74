/*
 * Deeplink kinds, each carrying a lowercase string value.
 */
package com.jalriria.rewardsstore_sdk.utils

enum class DeepLinkType(val value: String) {
    AWARD("award"),
    SECTION("section"),
    HOME("home"),
    WALLET("wallet"),
    ACCOUNT("account")
}
