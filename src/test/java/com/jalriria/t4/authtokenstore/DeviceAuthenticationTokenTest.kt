/*
 * Checks under Robolectric that a device token stored through one DeviceAuthenticationToken can be
 * read back, even by a new instance, and is gone after deletion.
 */
package com.jalriria.t4.authtokenstore

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceAuthenticationTokenTest {
    @Test
    fun aStoredTokenIsRetrievedUntilDeleted() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val store = DeviceAuthenticationToken()
        assertNull(store.RetrieveDeviceAuthToken(activity))
        store.StoreDeviceAuthToken(activity, "device-token-1")
        // A second, new instance reads the token back, so the stored value does not depend on the
        // instance that wrote it.
        assertEquals("device-token-1", DeviceAuthenticationToken().RetrieveDeviceAuthToken(activity))
        store.DeleteDeviceAuthToken(activity)
        assertNull(store.RetrieveDeviceAuthToken(activity))
    }
}
