/*
 * Lets callers write String.EMPTY wherever an empty string is needed.
 */
package com.jalriria.rewardsstore_sdk.utils.extensions

val String.Companion.EMPTY: String
    get() = ""
