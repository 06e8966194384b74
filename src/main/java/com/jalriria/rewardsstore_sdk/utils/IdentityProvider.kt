/*
 * Identity providers; only Anonymous is named, with the same string value.
 */
package com.jalriria.rewardsstore_sdk.utils

enum class IdentityProvider(val value: String) {
    Anonymous("Anonymous")
}
