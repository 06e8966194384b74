/*
 * Stand-in for the device and the game's sign-in under Robolectric, the SDK's host here: the
 * WebView provider's package and the network that the store screen checks, the screen that
 * StartStore asks the system to open, the WebView engine's page-load callback, the page's bridge, a
 * location fix at hand (FusedLocationStandIn hands it to the SDK), and a login JWT as a sign-in
 * service would hand it to the game. PageRecorder keeps every URL and script that the SDK loads
 * into the page (ShadowWebView keeps only the last one).
 */
package com.jalriria.host

import android.Manifest
import android.app.Activity
import android.content.pm.PackageInfo
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.util.Base64
import android.webkit.WebView
import com.jalriria.rewardsstore_sdk.R
import com.jalriria.rewardsstore_sdk.webview.WebViewActivity
import com.jalriria.rewardsstore_sdk.webview.WebViewInterface
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWebView

@Implements(WebView::class)
class PageRecorder : ShadowWebView() {
    val loaded = mutableListOf<String>()

    @Implementation
    public override fun loadUrl(url: String) {
        loaded.add(url)
        super.loadUrl(url)
    }
}

object DeviceHost {
    /** The device's WebView provider [webViewPackage] at [webViewVersionCode], and a Wi-Fi network unless [online] is false. */
    fun prepare(webViewVersionCode: Long = 672_000_000, online: Boolean = true, webViewPackage: String = "com.google.android.webview") {
        val app = RuntimeEnvironment.getApplication()
        val provider = PackageInfo().apply {
            packageName = webViewPackage
            versionName = "$webViewVersionCode"
            longVersionCode = webViewVersionCode
        }
        shadowOf(app.packageManager).installPackage(provider)
        ShadowWebView.setCurrentWebViewPackage(provider)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (online) shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** A fix at hand: the location permission granted, GPS on, and a last known location at [latitude], [longitude]. */
    fun giveFix(latitude: Double, longitude: Double): Location {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { this.latitude = latitude; this.longitude = longitude }
        val locationManager = shadowOf(app.getSystemService(LocationManager::class.java)!!)
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        return fix
    }

    /** The game's own screen, whose context a game hands to the SDK. */
    fun gameActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** The store screen that StartStore asked the system to open, created as the system creates it. */
    fun openStore(): WebViewActivity {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        check(intent?.component?.className == WebViewActivity::class.java.name) { "the store was not started: $intent" }
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    /** Runs the main thread's posted work, one message at a time, until [done], while background requests answer (5 s at most). */
    fun settle(done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < end) {
            if (looper.isIdle) Thread.sleep(10) else looper.runOneTask()
        }
    }

    fun webView(store: WebViewActivity): WebView = store.findViewById<WebView>(R.id.store_web_view)!!

    /** Everything the SDK has loaded into the store's page so far. */
    fun pageCalls(store: WebViewActivity): List<String> = Shadow.extract<PageRecorder>(webView(store)).loaded

    /** The WebView engine's page-load callback, as it comes when the store's page has loaded. */
    fun finishLoad(store: WebViewActivity) {
        val web = webView(store)
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
    }

    /** The bridge that the store's page calls. */
    fun bridge(store: WebViewActivity) = shadowOf(webView(store)).getJavascriptInterface("WebViewInterface") as WebViewInterface

    /** A login JWT as the game's sign-in hands it over (the signature is not read by the SDK). */
    fun loginJwt(playerId: String, gameId: String, supportCode: String = "", identityProvider: String = "Google",
                 expiresInSeconds: Long = 3600): String {
        val now = System.currentTimeMillis() / 1000
        val claims = """{"partnerApplicationId":"$gameId","playerId":"$playerId","supportCode":"$supportCode",""" +
            """"identityProvider":"$identityProvider","iat":$now,"exp":${now + expiresInSeconds}}"""
        val encode = { s: String -> Base64.encodeToString(s.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) }
        return encode("""{"alg":"HS256","typ":"JWT"}""") + "." + encode(claims) + ".signature"
    }
}
