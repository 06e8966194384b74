/*
 * Serializable authentication result carrying a required session JWT plus optional identity fields
 * that default to empty strings.
 */
package com.jalriria.rewardsstore_sdk.models.Dtos.Auth

import kotlinx.serialization.Serializable

@Serializable
data class AuthenticationResponse(
    var sessionJwt: String
){
    /**
     * Declared in the body rather than the constructor, these fields are left out of the data
     * class's equals, hashCode, copy and toString.
     */
    var facebookId: String = ""
    var appleId: String = ""
    var googleId: String = ""
    var jalririaGuestId: String = ""
    var email: String = ""
    var phoneNumber: String = ""
    var playerId: String = ""
    var psUserIdentityTypeIOSAdvertiserId: String = ""
}
