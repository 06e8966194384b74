package com.jalriria.rewardsstore_sdk.utils.extensions

import kotlin.jvm.internal.StringCompanionObject

/**
 * Lets call sites write String.EMPTY; it always returns "".
 */
val StringCompanionObject.EMPTY: String
    get() = ""
