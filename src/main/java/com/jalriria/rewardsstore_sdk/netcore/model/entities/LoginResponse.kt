/*
 * Carries a session JWT, player id and optional linked identifiers from social, guest, email and
 * phone accounts; all default to null.
 */
package com.jalriria.rewardsstore_sdk.netcore.model.entities

class LoginResponse(
    var sessionJwt: String? = null,
    var facebookId: String? = null,
    var appleId: String? = null,
    var googleId: String? = null,
    var jalriRiaGuestId: String? = null,
    var email: String? = null,
    var phoneNumber: String? = null,
    var playerId: String? = null,
    var psUserIdentityTypeIOSAdvertiserId: String? = null
)
