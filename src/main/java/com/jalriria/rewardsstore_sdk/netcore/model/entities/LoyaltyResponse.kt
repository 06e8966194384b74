/*
 * Loyalty amount as a Double, with message and error text, all nullable.
 */
package com.jalriria.rewardsstore_sdk.netcore.model.entities

class LoyaltyResponse(
    var Loyalty: Double? = null,
    var Message: String? = null,
    var ErrorMessage: String? = null
)
