package com.jalriria.rewardsstore_sdk.netcore.model.entities

/**
 * A null code means no HTTP status came with the failure (no network, or another error).
 */
class CustomError(
    var code: String? = null,
    var message: String? = null
)
