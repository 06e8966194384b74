package com.jalriria.rewardsstore_sdk.netcore.model.entities

/**
 * Blockers grouped by their title id, for one game.
 */
data class BrazeBlockerOffer(
    val blockers: Map<Int, List<BrazeBlockerDto>>,
    val partnerApplicationId: String
)
