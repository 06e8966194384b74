/*
 * Drives the public RewardsStore calls the way a game does. It checks what they cache in
 * AppPreferences, which activity they start and what reaches a RecordingCallback. Logged-in cases
 * go through loggedIn: StartStore caches a session token, then the page's Login is called with
 * that token. Backend answers such as 1250.5 points, tier 3 or a 404 depend on the player id in
 * the login token.
 */
package com.jalriria.rewardsstore_sdk

import com.jalriria.host.DeviceHost
import com.jalriria.rewardsstore_sdk.models.Dtos.RewardStoreInitData
import com.jalriria.rewardsstore_sdk.utils.AppPreferences
import com.jalriria.rewardsstore_sdk.webview.WebViewActivity
import com.jalriria.standin.RewardsApiStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RewardsStoreTest {
    private val callback = RecordingCallback()
    private val game by lazy { DeviceHost.gameActivity() }

    @Before
    fun host() {
        RewardsApiStandIn.start()
        DeviceHost.prepare()
    }

    /**
     * nextStarted pops one started intent, so each assertion consumes one start.
     */
    private fun assertStoreStarted() = assertEquals(WebViewActivity::class.java.name, nextStarted()?.component?.className)

    /** StartStore, then the page's Login with the session token that StartStore cached. */
    private fun loggedIn(jwt: String) {
        startStore(jwt, callback = callback)
        val session = AppPreferences.TOKEN
        DeviceHost.bridge(DeviceHost.openStore()).Login(session, "")
    }

    @Test
    fun startStoreCachesTheInitDataAndTheSessionAndOpensTheStore() {
        startStore(DeviceHost.loginJwt("player-7", "game-42", supportCode = "SUP-1")) {
            // The configure block sets the deeplink fields on the init data before StartStore
            // caches them.
            deeplinkType = "award"; deeplinkElementId = "77"
        }
        assertEquals("dev", AppPreferences.ENVIRONMENT)
        assertEquals("game-42", AppPreferences.GAME_ID)
        assertEquals("SUP-1", AppPreferences.USER_CODE)
        assertEquals("award", AppPreferences.TYPE)
        assertEquals("77", AppPreferences.ELEMENT_ID)
        // StartStore exchanges the login token for a session token that it caches.
        assertTrue(AppPreferences.TOKEN.startsWith("session-"))
        assertStoreStarted()

        // A run of '~' gives '-' in the token's base64url payload.
        startStore(DeviceHost.loginJwt("player-7", "game-42", supportCode = "~~~~~"))
        assertEquals("~~~~~", AppPreferences.USER_CODE)
    }

    @Test
    fun startStorePrdForcesPrdAndABlankEnvironmentFallsBackToPrd() {
        val initData = RewardStoreInitData(game, "dev", callback, DeviceHost.loginJwt("player-7", "game-42"))
        RewardsStore().StartStorePRD(initData)
        assertEquals("prd", AppPreferences.ENVIRONMENT)
        // StartStorePRD also rewrites the init data's own environment, not only the cache.
        assertEquals("prd", initData.environment)

        // An environment of only spaces counts as blank, so prd is chosen.
        startStore(environment = "  ")
        assertEquals("prd", AppPreferences.ENVIRONMENT)
    }

    @Test
    fun anonymousRunsKeepTheirLoyaltyPointsAndOthersResetThem() {
        // With the Anonymous identity provider, the flag is set and the 30 points are kept.
        startStore(DeviceHost.loginJwt("player-7", "game-42", supportCode = "SUP-1", identityProvider = "Anonymous")) { anonymousLP = 30 }
        assertTrue(AppPreferences.ANONYMOUS)
        assertEquals(30L, AppPreferences.ANONYMOUS_LP)

        // An empty support code also marks the run as anonymous.
        startStore(DeviceHost.loginJwt("player-7", "game-42", supportCode = "")) { anonymousLP = 30 }
        assertTrue(AppPreferences.ANONYMOUS)

        // A support code clears the flag and resets the points to 0, even though 30 were given.
        startStore(DeviceHost.loginJwt("player-7", "game-42", supportCode = "SUP-1")) { anonymousLP = 30 }
        assertFalse(AppPreferences.ANONYMOUS)
        assertEquals(0L, AppPreferences.ANONYMOUS_LP)
    }

    @Test
    fun anExpiredLoginTokenStillOpensTheStoreWithoutASession() {
        // The token expired 60 seconds ago, so no session token is cached, yet the store still
        // opens.
        startStore(DeviceHost.loginJwt("player-7", "game-42", expiresInSeconds = -60))
        assertEquals("", AppPreferences.TOKEN)
        assertStoreStarted()
    }

    @Test
    fun pointsAndTierOfTheLoggedInPlayerReachTheCallback() {
        loggedIn(DeviceHost.loginJwt("player-7", "game-42"))
        // GetLoyalty suspends, hence runBlocking; GetMyVip can answer after it returns, so settle
        // waits for both answers.
        runBlocking { RewardsStore().GetLoyalty(game, "dev", callback) }
        RewardsStore().GetMyVip(game, "", "dev", callback)
        DeviceHost.settle { callback.received.size >= 2 }
        // Compared as a set, because the two answers can arrive in either order.
        assertEquals(setOf("loyalty:1250.5", "vip:3"), callback.received.toSet())
    }

    @Test
    fun aBackendErrorReachesOnLoyaltyError() {
        loggedIn(DeviceHost.loginJwt("player-9", "game-42"))
        runBlocking { RewardsStore().GetLoyalty(game, "dev", callback) }
        DeviceHost.settle { callback.received.isNotEmpty() }
        assertTrue(callback.received.single().startsWith("loyaltyError:"))

        // An error status (a player the backend doesn't know) reaches it from both requests.
        callback.received.clear()
        loggedIn(DeviceHost.loginJwt("player-unknown", "game-42"))
        runBlocking { RewardsStore().GetLoyalty(game, "dev", callback) }
        RewardsStore().GetMyVip(game, "", "dev", callback)
        DeviceHost.settle { callback.received.size >= 2 }
        // Both requests report through onLoyaltyError with the HTTP status text.
        assertEquals(listOf("loyaltyError:HTTP 404 Not Found", "loyaltyError:HTTP 404 Not Found"), callback.received)
    }

    @Test
    fun withoutASessionTokenEachOpensTheStoreInstead() {
        // StartStore alone, without the page's Login; nextStarted drops the start of its own
        // screen, so the next check sees only the fetch's start.
        startStore()
        nextStarted()
        runBlocking { RewardsStore().GetLoyalty(game, "dev", callback) }
        assertStoreStarted()
        RewardsStore().GetMyVip(game, "", "dev", callback)
        assertStoreStarted()
        // No callback runs on this path.
        assertTrue(callback.received.isEmpty())
    }

    @Test
    fun getMyVipWithAUserCodeFetchesOnlyWhenItMatchesTheCachedOne() {
        startStore(DeviceHost.loginJwt("player-8", "game-42", supportCode = "SUP-1"))
        nextStarted()
        // The given user code is compared with the cached SUP-1: SUP-2 opens the store, while
        // SUP-1 fetches tier 1 for player-8.
        RewardsStore().GetMyVip(game, "SUP-2", "dev", callback)
        assertStoreStarted()

        RewardsStore().GetMyVip(game, "SUP-1", "dev", callback)
        DeviceHost.settle { callback.received.isNotEmpty() }
        assertEquals(listOf("vip:1"), callback.received)
    }

    @Test
    fun aSupportCodeInTheLoginTokenOpensTheStoreInsteadOfFetchingPoints() {
        loggedIn(DeviceHost.loginJwt("player-7", "game-42", supportCode = "SUP-1"))
        // With a support code, GetLoyalty opens the store instead of fetching, even after Login.
        runBlocking { RewardsStore().GetLoyalty(game, "dev", callback) }
        assertStoreStarted()
        assertTrue(callback.received.isEmpty())
    }

    @Test
    fun brazeOfferTakesTheGivenTokenElseTheCachedOneElseNothing() {
        AppPreferences.init(RuntimeEnvironment.getApplication())
        // Preferences are initialised but no token is cached or given, so the result is empty.
        assertEquals("", RewardsStore().GetBrazeOffer())

        startStore(DeviceHost.loginJwt("player-7", "game-42"))
        val cached = RewardsStore().GetBrazeOffer()
        // The offer returns as the data class's toString, ending with the game's
        // partnerApplicationId. The cached game-42 token gives 11 blockers, and a given token
        // takes precedence over the cached one.
        assertTrue(cached.endsWith("partnerApplicationId=game-42)"))
        assertEquals(11, Regex("BrazeBlockerDto\\(").findAll(cached).count())
        assertTrue(RewardsStore().GetBrazeOffer(DeviceHost.loginJwt("player-8", "game-43")).endsWith("partnerApplicationId=game-43)"))
    }
}
