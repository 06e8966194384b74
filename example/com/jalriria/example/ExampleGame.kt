/*
 * Builds a login token that expires an hour after it is issued when the activity is created, and
 * passes it to StartStore with the activity as both context and callback. It then turns each
 * RewardsCallback call into a logged line that it also appends to received. A run reads received
 * and loginJwt, so onCreate must have run first.
 */
package com.jalriria.example

import android.app.Activity
import android.os.Bundle
import android.util.Base64
import com.jalriria.rewardsstore_sdk.RewardsCallback
import com.jalriria.rewardsstore_sdk.RewardsStore
import com.jalriria.rewardsstore_sdk.models.Dtos.RewardStoreInitData
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A short example game: it signs its player in, opens the Rewards Store and prints every callback
 * that the SDK sends it.
 */
class ExampleGame : Activity(), RewardsCallback {
    /**
     * A concurrent list, so a run can poll its size while callbacks append to it.
     */
    val received = CopyOnWriteArrayList<String>()
    lateinit var loginJwt: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Seconds, as iat and exp are counted in seconds.
        val now = System.currentTimeMillis() / 1000
        val claims = """{"partnerApplicationId":"game-42","playerId":"player-7","supportCode":"","identityProvider":"Google",""" +
            """"iat":$now,"exp":${now + 3600}}"""
        // The token is the fixed header, the Base64 claims and a literal unsigned tail; with now
        // at 1000, exp is 4600.
        loginJwt = "e30." + Base64.encodeToString(claims.toByteArray(), Base64.NO_WRAP) + ".unsigned"
        println("game: opening the store for player-7 of game-42")
        RewardsStore().StartStore(RewardStoreInitData(this, "dev", this, loginJwt))
    }

    private fun print(callback: String) {
        println("game: $callback")
        received.add(callback)
    }

    override fun onCloseStore(reason: String, description: String, isError: Boolean) =
        print("onCloseStore(reason=$reason, description=\"$description\", isError=$isError)")

    override fun onLoyaltySuccess(loyaltyPoints: Double) = print("onLoyaltySuccess($loyaltyPoints)")

    override fun onLoyaltyError(error: String) = print("onLoyaltyError($error)")

    override fun onMyVIPSuccess(level: Int) = print("onMyVIPSuccess($level)")
}
