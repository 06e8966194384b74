/*
 * Exercises the page side of the store screen. It checks what the activity sends the page through
 * javascript: calls such as loginMobile and infoBI. It also checks what the page's bridge calls,
 * from Login and Logout to BI, Close, OpenURL and the update calls, do to AppPreferences, the
 * backend and the game's callback. loadedStore gives a screen past its first load and first
 * session, and awaitSessions counts infoBI calls to wait for later sessions.
 */
package com.jalriria.rewardsstore_sdk

import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import com.jalriria.host.DeviceHost
import com.jalriria.rewardsstore_sdk.netcore.RetrofitFactory
import com.jalriria.rewardsstore_sdk.netcore.model.entities.CustomError
import com.jalriria.rewardsstore_sdk.utils.AppPreferences
import com.jalriria.rewardsstore_sdk.utils.JsonUtils
import com.jalriria.rewardsstore_sdk.utils.formatDate
import com.jalriria.standin.RewardsApiStandIn
import java.util.Date
import java.util.TimeZone
import okhttp3.logging.HttpLoggingInterceptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StorePageTest {
    private val callback = RecordingCallback()

    @Before
    fun host() {
        RewardsApiStandIn.start()
        DeviceHost.prepare()
        // biCalls is cleared so that single and first see only this test's posts.
        RewardsApiStandIn.biCalls.clear()
    }

    @Test
    fun featureFlagsOfTheGameReachLoginMobileAndAFailedRequestGivesNone() {
        // For game-43, the returned flags have loyaltyLogin off and customSupport on.
        val flags = pageJson(loadedStore(DeviceHost.loginJwt("player-7", "game-43")), "loginMobile").getJSONObject("featureFlags")
        assertFalse(flags.getBoolean("loyaltyLogin"))
        assertTrue(flags.getBoolean("customSupport"))

        // The flags request fails for game-404, and loginMobile then has no featureFlags key.
        assertFalse(pageJson(loadedStore(DeviceHost.loginJwt("player-7", "game-404")), "loginMobile").has("featureFlags"))

        // The page load does not wait on the flags' request: loginMobile follows on the main thread.
        startStore()
        val store = DeviceHost.openStore()
        DeviceHost.finishLoad(store)
        // Right after the load, loginMobile has not been sent yet; it comes once the main thread
        // runs.
        assertTrue(DeviceHost.pageCalls(store).none { it.startsWith("javascript:loginMobile(") })
        awaitSessions(store)
        assertTrue(pageJson(store, "loginMobile").has("featureFlags"))
    }

    @Test
    fun loginMobileFollowsTheDeeplinkRules() {
        val store = loadedStore()
        // loadedStore already waited for session 1, so each sent() waits for the next count.
        var sessions = 1
        fun sent(type: String, section: String, elementId: String): String {
            AppPreferences.TYPE = type
            AppPreferences.SECTION = section
            AppPreferences.ELEMENT_ID = elementId
            // sendSession reads TYPE, SECTION and ELEMENT_ID when it is called, so they are set
            // first.
            store.sendSession()
            awaitSessions(store, ++sessions)
            val json = pageJson(store, "loginMobile")
            return "${json.getString("type")}|${json.getString("section")}|${json.getString("id")}"
        }
        // award sends only its id and needs one; section needs both a section and an id; wallet
        // sends only its type. In any other case all three fields are blank.
        assertEquals("award||7", sent("award", "shop", "7"))
        assertEquals("||", sent("award", "shop", ""))
        assertEquals("section|shop|7", sent("section", "shop", "7"))
        assertEquals("||", sent("section", "", "7"))
        assertEquals("wallet||", sent("wallet", "shop", "7"))
    }

    @Test
    fun anAnonymousSessionSendsItsTokenAsTheAnonymousToken() {
        startStore()
        val session = AppPreferences.TOKEN
        val store = DeviceHost.openStore()
        // Login comes before the first load; the anonymous session then goes out as both token and
        // anonymousToken, and the cached TOKEN is cleared afterwards.
        DeviceHost.bridge(store).Login(session, "")
        DeviceHost.finishLoad(store)
        awaitSessions(store)
        val json = pageJson(store, "loginMobile")
        assertTrue(json.getBoolean("anonymous"))
        assertEquals(session, json.getString("token"))
        assertEquals(session, json.getString("anonymousToken"))
        assertEquals("", AppPreferences.TOKEN)
    }

    @Test
    fun aSessionOlderThanThirtyDaysIsLoggedOutOnTheFirstLoad() {
        startStore()
        val store = DeviceHost.openStore()
        val bridge = DeviceHost.bridge(store)
        bridge.Login("session-old", "")
        // Backdates the token date by 31 × 86,400,000 = 2,678,400,000 ms, in the UTC format that
        // Login writes, so the first load logs the session out.
        AppPreferences.setTokenDateForEnvironment("dev",
            Date(System.currentTimeMillis() - 31L * 86_400_000).formatDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", TimeZone.getTimeZone("UTC")))
        DeviceHost.finishLoad(store)
        awaitSessions(store)
        assertEquals("", AppPreferences.getTokenForEnvironment("dev"))
        // The logged-out session sends an empty token.
        assertEquals("", pageJson(store, "loginMobile").getString("token"))
    }

    @Test
    fun theBiPayloadReachesThePageAsJsonWithThePublicIp() {
        // infoBI carries the login outcome, the public IP and the environment.
        val info = pageJson(loadedStore(), "infoBI")
        assertEquals("success", info.getString("login"))
        assertEquals("127.0.0.1", info.getString("ip"))
        assertEquals("dev", info.getString("environment"))
    }

    @Test
    fun aBiEventFromThePageReachesTheBackendWithTheSession() {
        val bridge = DeviceHost.bridge(loadedStore(DeviceHost.loginJwt("player-7", "game-42", supportCode = "SUP-1")))
        // The event's JSON fields become the posted body as a map.
        bridge.BI("""{"event":"offer_viewed","offer":"12"}""")
        DeviceHost.settle { RewardsApiStandIn.biCalls.isNotEmpty() }
        val call = RewardsApiStandIn.biCalls.single()
        assertEquals(200, call.status)
        assertEquals(mapOf("event" to "offer_viewed", "offer" to "12"), call.body)
        // The session token and the bodies are not logged outside a debug build.
        assertTrue(RetrofitFactory.httpClients.getValue("CLIENT_DEFAULT").interceptors.none { it is HttpLoggingInterceptor })
    }

    @Test
    fun aFailedBiPostShowsItsAlertAndSendsAnErrorEvent() {
        val store = loadedStore()
        // An unknown session makes the backend refuse the BI post with 401.
        DeviceHost.bridge(store).Login("session-unknown", "")
        DeviceHost.bridge(store).BI("""{"event":"offer_viewed"}""")
        // Each failed ERROR event fails again: run the main thread only until the first alert shows.
        DeviceHost.settle { ShadowDialog.getLatestDialog() != null }
        assertEquals(store.getString(R.string.player_id_error), latestDialog().message())
        // The ERROR event's post is awaited by polling up to 250 × 20 ms, about 5 seconds, rather
        // than by idling the main thread.
        repeat(250) { if (RewardsApiStandIn.biCalls.none { it.body["login"] == "error" }) Thread.sleep(20) }
        assertEquals(401, RewardsApiStandIn.biCalls.first { it.body["login"] == "error" }.status)

        // Stops the first screen's error observer, so its repeated failures raise no further
        // alerts during the next check.
        store.viewModel.error.removeObservers(store)

        val offline = loadedStore(DeviceHost.loginJwt("player-7", "game-42", supportCode = "SUP-1"))
        // A CustomError with a null code, meaning no HTTP status, shows the login service alert.
        offline.viewModel.error.postValue(CustomError(null, "timeout"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(store.getString(R.string.login_service_error), latestDialog().message())
    }

    @Test
    fun closeFromThePageReportsItsReasonAndClosesTheStore() {
        val store = loadedStore(callback = callback)
        val bridge = DeviceHost.bridge(store)
        bridge.Close("""{"reason":1,"description":""}""")
        bridge.Close("""{"reason":9,"description":"page crashed"}""")
        // Reason 1 maps to CloseButton with isError false; the unknown 9 falls back to BackButton
        // and is reported with isError true.
        assertEquals(listOf("close:CloseButton::false", "close:BackButton:page crashed:true"), callback.received)
        assertTrue(store.isFinishing)

        val other = loadedStore(callback = callback)
        DeviceHost.bridge(other).Close("not a close message")
        assertNull(JsonUtils.toDictionary("not a close message"))
        assertTrue(other.isFinishing)
        // Text that is not JSON gives no dictionary; the screen still closes, but no callback is
        // added, so the count stays at 2.
        assertEquals(2, callback.received.size)
    }

    @Test
    fun loginStoresTheTokenAndItsUtcDateAndLogoutClearsTheLoginTypesTokens() {
        val bridge = DeviceHost.bridge(loadedStore())
        bridge.Login("session-1", "")
        assertEquals("session-1", AppPreferences.getTokenForEnvironment("dev"))
        val date = AppPreferences.getTokenDateForEnvironment("dev")
        assertTrue(date.endsWith("Z"))
        val utcNow = Date().formatDate("yyyy-MM-dd'T'HH:mm", TimeZone.getTimeZone("UTC"))
        // The date is stored in UTC and ends in Z. Dropping the last minute digit compares it at
        // ten-minute precision, so a minute rollover during the test still passes.
        assertTrue(date.startsWith(utcNow.dropLast(1)))
        bridge.Logout()
        assertEquals("", AppPreferences.getTokenForEnvironment("dev"))

        val userIdBridge = DeviceHost.bridge(loadedStore(DeviceHost.loginJwt("player-7", "game-42", supportCode = "SUP-1")))
        assertTrue(AppPreferences.TOKEN.isNotEmpty())
        // A session from a login token with a support code: Logout clears both TOKEN and
        // USER_CODE.
        userIdBridge.Logout()
        assertEquals("", AppPreferences.TOKEN)
        assertEquals("", AppPreferences.USER_CODE)
    }

    @Test
    fun loyaltyAndTierUpdatesFromThePageReachTheGame() {
        val bridge = DeviceHost.bridge(loadedStore(callback = callback))
        // Page updates reach the game's callback in call order.
        bridge.onUpdateLoyaltyChanged(75.0)
        bridge.onUpdateMyVipChanged(2)
        assertEquals(listOf("loyalty:75.0", "vip:2"), callback.received)
    }

    @Test
    fun openUrlOpensABrowserForTheUnquotedUrlWhenOneResolves() {
        val bridge = DeviceHost.bridge(loadedStore())
        nextStarted()
        bridge.OpenURL("\"https://help.example/faq\"")
        // The page sends the URL JSON-quoted; with no activity to resolve it, nothing starts.
        assertNull(nextStarted())

        val view = Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/faq"))
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .addResolveInfoForIntent(view, ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        bridge.OpenURL("\"https://help.example/faq\"")
        // Once a browser resolves the view intent, the unquoted URL is opened.
        assertEquals(Uri.parse("https://help.example/faq"), nextStarted()?.data)
    }
}
