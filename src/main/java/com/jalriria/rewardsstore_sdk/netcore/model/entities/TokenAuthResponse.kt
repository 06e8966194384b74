/*
 * Holds one nullable JWT string, null until assigned.
 */
package com.jalriria.rewardsstore_sdk.netcore.model.entities

class TokenAuthResponse(
    var jwt: String? = null
)
