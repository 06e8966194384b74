/*
 * Optional coordinates and an IP address, each mutable and null by default.
 */
package com.jalriria.rewardsstore_sdk.netcore.model.entities

class LocationMobile(
    var latitude: Double? = null,
    var longitude: Double? = null,
    var IPAddress: String? = null
)
