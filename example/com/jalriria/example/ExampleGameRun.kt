package com.jalriria.example

import com.jalriria.host.DeviceHost
import com.jalriria.rewardsstore_sdk.RewardsStore
import com.jalriria.rewardsstore_sdk.utils.AppPreferences
import com.jalriria.standin.RewardsApiStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Runs the example game on Robolectric, which plays the device (stubs/host), against the backend
 * stand-in (stubs/backend): `mvn -B -Ploopback test -Dtest=ExampleGameRun`.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleGameRun {
    @Test
    fun play() {
        RewardsApiStandIn.start()
        DeviceHost.prepare()
        // The player has allowed location, and the device has a fix.
        val fix = DeviceHost.giveFix(40.4168, -3.7038)
        val game = Robolectric.buildActivity(ExampleGame::class.java).setup().get()
        val sessionToken = AppPreferences.TOKEN
        println("game: session token that StartStore cached: $sessionToken")

        val store = DeviceHost.openStore()
        DeviceHost.settle { AppPreferences.PUBLIC_IP.isNotEmpty() }
        DeviceHost.finishLoad(store)
        DeviceHost.settle { DeviceHost.pageCalls(store).any { it.startsWith("javascript:saveLocation(") && "${fix.latitude}" in it } }
        DeviceHost.pageCalls(store).forEach { println("page: $it") }

        // The store's page logs the player in, as the page does, with the session token.
        val page = DeviceHost.bridge(store)
        page.Login(sessionToken, "")
        runBlocking { RewardsStore().GetLoyalty(game, "dev", game) }
        RewardsStore().GetMyVip(game, "", "dev", game)
        DeviceHost.settle { game.received.size >= 2 }

        println("game: Braze offer: ${RewardsStore().GetBrazeOffer(game.loginJwt)}")

        // The player closes the store from the page.
        page.Close("""{"reason":1,"description":""}""")
        DeviceHost.settle { game.received.size >= 3 }
    }
}
