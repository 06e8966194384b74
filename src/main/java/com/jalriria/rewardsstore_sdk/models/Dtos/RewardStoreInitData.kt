/*
 * Carries the startup values for the rewards store, with optional deeplink fields that default to
 * empty, and lets the environment be replaced at runtime.
 */
package com.jalriria.rewardsstore_sdk.models.Dtos

import android.content.Context
import com.jalriria.rewardsstore_sdk.RewardsCallback
import com.jalriria.rewardsstore_sdk.utils.Logger

data class RewardStoreInitData(
    val context: Context,
    var environment: String,
    val callback: RewardsCallback,
    var loginJwt: String,
    var deeplinkType: String = "",
    var deeplinkSection: String = "",
    var deeplinkElementId: String = "",
    var anonymousLP: Long = 0,
) {
    /**
     * Takes in a String and sets it as the new environment, logging the change.
     */
    fun forceEnvChange(environment: String): String {
        // Logged before the assignment so the message still shows the old environment.
        Logger.debug("Forcing a change in environment from ${this.environment} to $environment")
        this.environment = environment
        return environment
    }

    /**
     * Overrides the data class default and lists only the environment, token and deeplink fields.
     */
    override fun toString(): String {
        return "---Init Data---\nEnvironment: $environment\nLoginJwt: $loginJwt\nDeeplinkType: " +
                "$deeplinkType\nDeeplinkSection: $deeplinkSection\nDeeplinkElementId: $deeplinkElementId" +
                "\n---End Init Data---"
    }
}
