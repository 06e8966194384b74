package com.jalriria.rewardsstore_sdk.netcore.model.entities

/**
 * The public IP look-up services answer {"ip": "..."}.
 */
class GetIPResponse(
    var ip: String? = null
)
