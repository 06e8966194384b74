/*
 * Three event outcomes, each carrying a lowercase string value.
 */
package com.jalriria.rewardsstore_sdk.utils

enum class EventType(val value: String) {
    SUCCESS("success"),
    FTUE("ftue"),
    ERROR("error")
}
