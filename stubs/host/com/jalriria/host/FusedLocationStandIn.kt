/*
 * Stand-in for the device's Google Play services location, which Robolectric, the SDK's host here,
 * does not have: a shadow of LocationServices.getFusedLocationProviderClient(Activity) whose client
 * holds only the members that LocationTools calls. requestLocationUpdates posts the device's last
 * known GPS fix (LocationManager's, see DeviceHost.giveFix) to the given looper as a LocationResult,
 * when the device has one; removeLocationUpdates stops what is still pending.
 */
package com.jalriria.host

import android.app.Activity
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(value = LocationServices::class, isInAndroidSdk = false)
class FusedLocationStandIn {
    companion object {
        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient {
            val locationManager = activity.getSystemService(LocationManager::class.java)!!
            val requests = mutableMapOf<LocationCallback, Handler>()
            return Proxy.newProxyInstance(FusedLocationProviderClient::class.java.classLoader,
                arrayOf(FusedLocationProviderClient::class.java)) { _, method, args ->
                when {
                    method.name == "requestLocationUpdates" && args[1] is LocationCallback -> {
                        val callback = args[1] as LocationCallback
                        val handler = Handler(args[2] as Looper).also { requests[callback] = it }
                        locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { fix ->
                            handler.post { callback.onLocationResult(LocationResult.create(listOf(fix))) }
                        }
                    }
                    method.name == "removeLocationUpdates" && args[0] is LocationCallback ->
                        requests.remove(args[0])?.removeCallbacksAndMessages(null)
                    else -> throw UnsupportedOperationException("not in the stand-in: $method")
                }
                Tasks.forResult<Void>(null)
            } as FusedLocationProviderClient
        }
    }
}
