/*
 * Callbacks through which the host receives store closing, loyalty points, loyalty errors and VIP
 * level.
 */
package com.jalriria.rewardsstore_sdk

interface RewardsCallback {
    fun onCloseStore(reason: String, description: String, isError: Boolean)
    fun onLoyaltySuccess(loyaltyPoints: Double)
    fun onLoyaltyError(error: String)
    fun onMyVIPSuccess(level: Int)
}
