/*
 * Holds a VIP tier number, which stays null unless one is set.
 */
package com.jalriria.rewardsstore_sdk.netcore.model.entities

class MyVIPStatus(
    var tier: Int? = null
)
