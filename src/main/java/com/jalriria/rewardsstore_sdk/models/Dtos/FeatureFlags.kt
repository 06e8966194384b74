package com.jalriria.rewardsstore_sdk.models.Dtos

import kotlinx.serialization.Serializable

/**
 * Both constructor flags must be present when decoding; customSupport becomes false if absent.
 */
@Serializable
data class FeatureFlags(
    var loyaltyLogin: Boolean,
    var brazeBlocker: Boolean
) {
    // Serialized but kept out of equals/hashCode/toString/copy
    var customSupport: Boolean = false
}
