/*
 * Checks how the store screen handles location on Robolectric. A device fix is kept on the
 * activity and sent to the page together with the public IP. askLocation runs its request when
 * permission is granted and location is on, but not while the provider is off. A rationale shows a
 * retry dialog that asks again, and a denial shows the permission dialog. Before each test, the
 * backend is started and the device is prepared.
 */
package com.jalriria.rewardsstore_sdk

import android.Manifest
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.widget.Button
import com.jalriria.host.DeviceHost
import com.jalriria.rewardsstore_sdk.utils.showMessageDialog
import com.jalriria.rewardsstore_sdk.webview.WebViewActivity
import com.jalriria.standin.RewardsApiStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationTest {
    private val permission = Manifest.permission.ACCESS_COARSE_LOCATION
    private val store: WebViewActivity by lazy { startStore(); DeviceHost.openStore() }

    @Before
    fun prepareDevice() {
        RewardsApiStandIn.start()
        DeviceHost.prepare()
    }

    @Test
    fun theDevicesFixIsKeptAndSentToThePageWithThePublicIp() {
        val fix = DeviceHost.giveFix(40.4, -3.7)
        val store = loadedStore()
        // The fix arrives asynchronously, so the main thread runs until the callback has stored
        // it.
        DeviceHost.settle { store.lastLocation != null }
        assertEquals(fix.latitude, store.lastLocation!!.latitude, 0.0)
        assertEquals(fix.longitude, store.lastLocation!!.longitude, 0.0)
        val sent = pageJson(store, "saveLocation")
        assertEquals(40.4, sent.getDouble("latitude"), 0.0)
        assertEquals(-3.7, sent.getDouble("longitude"), 0.0)
        // IPAddress carries the public IP cached from the look-up.
        assertEquals("127.0.0.1", sent.getString("IPAddress"))
    }

    @Test
    fun aGrantedPermissionWithLocationOnRunsTheRequest() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission)
        val locationManager = store.getSystemService(LocationManager::class.java)!!
        var asked = 0
        // The first call runs with the GPS provider off, so the granted path skips the request.
        // The second runs with it on, so asked ends at 1.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        store.askLocation { asked++ }
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        store.askLocation { asked++ }
        assertEquals(1, asked)
    }

    @Test
    fun whenTheSystemWantsARationaleTheRetryDialogAsksAgain() {
        shadowOf(store.packageManager).setShouldShowRequestPermissionRationale(permission, true)
        store.askLocation { }
        assertEquals(store.getString(R.string.permission_location_denied), latestDialog().message())
        // No permission request has been made yet: the rationale dialog comes first, and only its
        // positive button asks.
        assertEquals(null, shadowOf(store).lastRequestedPermission)
        latestDialog().pressPositive()
        assertEquals(listOf(permission), shadowOf(store).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun aDeniedPermissionShowsThePermissionDialog() {
        var asked = false
        store.askLocation { asked = true }
        val request = shadowOf(store).lastRequestedPermission
        // Feeds a denial for the request that askLocation made, as the system would.
        store.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(store.getString(R.string.permission_title), latestDialog().title())
        // A denial never runs the caller's request.
        assertFalse(asked)

        // The dialog's one button runs the caller's event.
        var tapped = false
        store.showMessageDialog("title", "message") { tapped = true }
        latestDialog().findViewById<Button>(android.R.id.button2)!!.performClick()
        // AlertDialog delivers button clicks through a handler message, so the main looper is
        // idled before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(tapped)
    }
}
