package com.jalriria.rewardsstore_sdk

import java.util.concurrent.CopyOnWriteArrayList

/** A game's callback that keeps what it receives. */
class RecordingCallback : RewardsCallback {
    val received = CopyOnWriteArrayList<String>()
    override fun onCloseStore(reason: String, description: String, isError: Boolean) {
        received.add("close:$reason:$description:$isError")
    }
    override fun onLoyaltySuccess(loyaltyPoints: Double) { received.add("loyalty:$loyaltyPoints") }
    override fun onLoyaltyError(error: String) { received.add("loyaltyError:$error") }
    override fun onMyVIPSuccess(level: Int) { received.add("vip:$level") }
}
