/*
 * The three backend environments by their short names: dev, stg, prd.
 */
package com.jalriria.rewardsstore_sdk.utils

enum class EnvironmentType(val value: String) {
    DEV("dev"),
    STG("stg"),
    PRD("prd")
}
