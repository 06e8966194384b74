/*
 * Fetches the current game's feature flags with a session token, turning every failure into null
 * instead of throwing.
 */
package com.jalriria.rewardsstore_sdk.webview

import com.jalriria.rewardsstore_sdk.models.Dtos.FeatureFlags
import com.jalriria.rewardsstore_sdk.netcore.model.HttpStatusCodes
import com.jalriria.rewardsstore_sdk.netcore.model.repositories.Repository
import com.jalriria.rewardsstore_sdk.utils.AppPreferences
import com.jalriria.rewardsstore_sdk.utils.Logger

class WebController {

    /**
     * The game ID comes from AppPreferences. When it is empty, the code only logs a warning, and
     * the request is still sent with it. Any status below BadRequest returns the body, which may
     * itself be null. A status at or above BadRequest, or any exception, is logged and yields
     * null.
     */
    suspend fun getFeatureFlagsWithToken(sessionToken: String) : FeatureFlags? {
        val gameId = AppPreferences.GAME_ID
        if(gameId.isEmpty()) {
            Logger.warn("The game ID is not recorded in cache, please check your token, feature flags will be null!")
        }
        return try {
            val response = Repository().getFeatureFlags(sessionToken, gameId)
            when {
                response.code() < HttpStatusCodes.BadRequest.value -> response.body()
                else -> {
                    Logger.error(
                        "Request to feature flags failed with code ${response.code()}, returning null"
                    )
                    null
                }
            }
        } catch (error: Exception) {
            error.message?.let { Logger.error(it) }
            null
        }
    }
}
