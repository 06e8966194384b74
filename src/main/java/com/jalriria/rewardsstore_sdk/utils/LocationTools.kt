/*
 * Obtains one location fix from the fused location provider and builds location entities for the
 * SDK. Each instance creates its client once from the given activity. getMyLocation registers a
 * high-accuracy update request that is delivered on the main looper. The listener unregisters
 * itself on the first non-null location before passing that location to the caller.
 */
package com.jalriria.rewardsstore_sdk.utils

import android.app.Activity
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import com.jalriria.rewardsstore_sdk.netcore.model.entities.LocationMobile

class LocationTools(activity: Activity) {

    private var fusedLocationClient: FusedLocationProviderClient

    init {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity)
    }

    val fusedLocation: FusedLocationProviderClient
        get() = fusedLocationClient

    /**
     * Updates are removed only after a result actually carries a location. Results with a null
     * lastLocation keep the request registered, and the callback keeps waiting.
     */
    fun getMyLocation(callback: (Location) -> Unit) {
        fusedLocation.requestLocationUpdates(
            getLocationRequest(),
            object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    val currentLocation = locationResult.lastLocation
                    currentLocation?.let {
                        fusedLocation.removeLocationUpdates(this)
                        callback(it)
                        return
                    }
                }
            }, Looper.getMainLooper()
        )
    }

    /**
     * Intervals are in milliseconds. Updates are requested about every 500 ms and may arrive as
     * often as every 250 ms, so a first fix comes quickly.
     */
    private fun getLocationRequest(): LocationRequest {
        return LocationRequest().apply {
            interval = 500
            fastestInterval = 250
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
    }

    /**
     * As a side effect, the entity is serialized with Gson and logged at info level. The returned
     * object is the same instance that was serialized.
     */
    fun formLocationObject(latitude: Double, longitude: Double, ipAddress: String): LocationMobile {
        val loc = LocationMobile(latitude, longitude, ipAddress)
        val locJson = Gson().toJson(loc)
        Logger.info(locJson)
        return loc
    }
}
