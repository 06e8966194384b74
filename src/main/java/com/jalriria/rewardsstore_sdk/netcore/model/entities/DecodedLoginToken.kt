/*
 * Turns a JWT into a data class of its payload claims, including issue and expiry times. Parse
 * takes the middle segment, Base64URL-decodes it, maps the JSON with one shared Gson and keeps the
 * original token string on the result.
 */
package com.jalriria.rewardsstore_sdk.netcore.model.entities

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * Model for token <--> object
 * */

data class DecodedLoginToken(
    @SerializedName("partnerApplicationId")
    val partnerApplicationId: String,

    @SerializedName("playerId")
    val playerId: String,

    @SerializedName("supportCode")
    val supportCode: String = "",

    @SerializedName("identityProvider")
    val identityProvider: String,

    @SerializedName("iat")
    val iat: Long,

    @SerializedName("exp")
    val exp: Long,
) {

    /**
     * Kept outside the constructor, so data class equality and toString ignore it; only Parse sets
     * it.
     */
    var rawToken: String = ""
        private set

    companion object {

        private val gsonRef = Gson()

        /**
         * Parse base64 JWT token string
         * @param token JWT token
         * @return DecodedLoginToken ref
         * @throws Error if parse failure
         * **/
        fun Parse(token: String): DecodedLoginToken {
            return try {
                // Segment 1 is the payload; a token without a dot fails here and lands in the
                // catch.
                val base64Str = token.split(".")[1]
                val decodedData = Base64.decode(base64Str, Base64.URL_SAFE)
                val json = String(decodedData, Charsets.UTF_8)
                val model = gsonRef.fromJson(json, DecodedLoginToken::class.java)
                model.rawToken = token
                model
            } catch (ex: Exception) {
                throw Error("Error parsing token $token, message: ${ex.message}")
            }
        }
    }
}
