package com.jalriria.rewardsstore_sdk.netcore.model.entities

/**
 * A null code means the request never got an HTTP answer (no network).
 */
class CustomError(
    var code: String? = null,
    var message: String? = null
)
