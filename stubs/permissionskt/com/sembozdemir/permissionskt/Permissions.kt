/*
 * Stand-in for the permissionskt library, which no registry here serves: the members that the SDK
 * calls, written from its callers. It checks, asks for and reports the permissions through the
 * Android API (ContextCompat, ActivityCompat and the activity's result registry).
 */
package com.sembozdemir.permissionskt

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.util.concurrent.atomic.AtomicInteger

/**
 * Granted: onGranted at once. Else onShowRationale when the system wants one, else the system
 * asks, and its answer reaches onGranted or onDenied.
 */
fun ComponentActivity.askPermissions(vararg permissions: String, block: PermissionsBuilder.() -> Unit) {
    PermissionRequest(this, arrayOf(*permissions), PermissionsBuilder().apply(block)).check()
}

class PermissionsBuilder {
    internal var granted: () -> Unit = {}
    internal var rationale: (PermissionRequest) -> Unit = { it.retry() }
    internal var denied: () -> Unit = {}

    fun onGranted(callback: () -> Unit) { granted = callback }
    fun onShowRationale(callback: (PermissionRequest) -> Unit) { rationale = callback }
    fun onDenied(callback: () -> Unit) { denied = callback }
}

class PermissionRequest internal constructor(
    private val activity: ComponentActivity,
    private val permissions: Array<String>,
    private val builder: PermissionsBuilder
) {
    internal fun check() = when {
        permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED } ->
            builder.granted()
        permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } ->
            builder.rationale(this)
        else -> retry()
    }

    /** Asks the system for the permissions again. */
    fun retry() {
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = activity.activityResultRegistry.register("permissionskt#${keys.incrementAndGet()}",
            ActivityResultContracts.RequestMultiplePermissions()) { results ->
            launcher.unregister()
            if (results.isNotEmpty() && results.values.all { it }) builder.granted() else builder.denied()
        }
        launcher.launch(permissions)
    }

    private companion object {
        val keys = AtomicInteger()
    }
}
