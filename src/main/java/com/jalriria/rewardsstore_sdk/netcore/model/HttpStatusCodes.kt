/*
 * Names the two HTTP statuses 400 and 401 by their codes.
 */
package com.jalriria.rewardsstore_sdk.netcore.model

enum class HttpStatusCodes(val value: Int) {
    BadRequest(400),
    Unauthorized(401)
}
