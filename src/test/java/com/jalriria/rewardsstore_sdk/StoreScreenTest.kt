/*
 * Checks the store activity itself. It inflates the WebView layout with the library theme and
 * loads the environment's page URL. It shows an alert and closes on an old WebView or without a
 * network, and it routes back presses into the page's history. DeviceHost.prepare sets up the
 * device's WebView package, version code and connectivity for each case.
 */
package com.jalriria.rewardsstore_sdk

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.webkit.WebView
import com.jalriria.host.DeviceHost
import com.jalriria.standin.RewardsApiStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoreScreenTest {
    @Before
    fun host() {
        RewardsApiStandIn.start()
        DeviceHost.prepare()
    }

    @Test
    fun startStoreOpensTheStoreScreenWithItsLayoutAndTheme() {
        startStore()
        val store = DeviceHost.openStore()
        val webView = store.findViewById<WebView>(R.id.store_web_view)
        assertNotNull(webView)
        val attrs = store.theme.obtainStyledAttributes(intArrayOf(androidx.appcompat.R.attr.colorPrimary))
        assertEquals(store.getColor(R.color.purple_500), attrs.getColor(0, 0))
        // The first page call is the dev page URL, because startStore uses dev.
        assertEquals(BuildConfig.DEV_WEB_URL, DeviceHost.pageCalls(store).first())

        // A device whose WebView provider is another package opens it too.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).removePackage("com.google.android.webview")
        DeviceHost.prepare(webViewPackage = "com.android.chrome")
        startStore()
        assertEquals(BuildConfig.DEV_WEB_URL, DeviceHost.pageCalls(DeviceHost.openStore()).first())
    }

    @Test
    fun anOldWebViewShowsTheUpdateAlertWhoseButtonOpensThePlayStoreAndCloses() {
        // With this WebView version code, the update alert appears.
        DeviceHost.prepare(webViewVersionCode = 398_708_729)
        startStore()
        val store = DeviceHost.openStore()
        assertEquals(store.getString(R.string.update_alert_message), latestDialog().message())
        nextStarted()
        latestDialog().pressPositive()
        // Without checkActivities, Robolectric records the market: intent even though nothing
        // resolves it.
        assertEquals("market://details?id=com.google.android.webview", nextStarted()?.dataString)
        assertTrue(store.isFinishing)

        val web = "https://play.google.com/store/apps/details?id=com.google.android.webview"
        // With checkActivities on, a market: intent that nothing handles cannot start. The button
        // then opens the web page, which a browser is registered for.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse(web)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        startStore()
        DeviceHost.openStore()
        nextStarted()
        latestDialog().pressPositive()
        assertEquals(web, nextStarted()?.dataString)
    }

    @Test
    fun withoutANetworkTheNetworkAlertClosesTheStore() {
        DeviceHost.prepare(online = false)
        startStore()
        val store = DeviceHost.openStore()
        assertEquals(store.getString(R.string.network_alert_message), latestDialog().message())
        // No page URL is loaded while offline.
        assertTrue(DeviceHost.pageCalls(store).none { it.startsWith("http") })
        latestDialog().pressPositive()
        assertTrue(store.isFinishing)
    }

    @Test
    fun backGoesBackInThePageWhenItCanElseClosesTheStore() {
        startStore()
        val store = DeviceHost.openStore()
        val web = shadowOf(DeviceHost.webView(store))
        // With history, a back press goes back in the page and the screen stays open; without
        // history, the screen finishes.
        web.setCanGoBack(true)
        store.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        assertFalse(store.isFinishing)

        web.setCanGoBack(false)
        store.onBackPressed()
        assertTrue(store.isFinishing)
    }
}
