/*
 * Two login kinds, loyalty and userId, as string values.
 */
package com.jalriria.rewardsstore_sdk.utils

enum class LoginType(val value: String) {
    LOYALTY("loyalty"),
    USER_ID("userId")
}
