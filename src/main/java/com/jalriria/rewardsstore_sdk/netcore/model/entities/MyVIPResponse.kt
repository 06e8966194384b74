/*
 * Wraps a single nullable MyVIPStatus value, null unless set.
 */
package com.jalriria.rewardsstore_sdk.netcore.model.entities

class MyVIPResponse(
    var Status: MyVIPStatus? = null
)
