package com.zalveren.core.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.CancellationSignal
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.core.location.LocationListenerCompat
import androidx.core.location.LocationManagerCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * GPS fixes from the platform LocationManager. Both calls need a location permission; without one
 * they give nothing rather than failing.
 */
@Singleton
class LocationProvider @Inject constructor(@ApplicationContext private val context: Context) {

    private val manager: LocationManager
        get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private fun hasPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * One fresh fix, or the last known one when none arrives; null without permission or with GPS
     * turned off.
     */
    @SuppressLint("MissingPermission")
    suspend fun current(): LatLngPoint? {
        if (!hasPermission()) return null
        val lm = manager
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) return null
        val fix = suspendCancellableCoroutine<Location?> { cont ->
            val signal = CancellationSignal()
            cont.invokeOnCancellation { signal.cancel() }
            LocationManagerCompat.getCurrentLocation(
                lm, LocationManager.GPS_PROVIDER, signal, ContextCompat.getMainExecutor(context),
            ) { location -> cont.resume(location) }
        } ?: lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        return fix?.let { LatLngPoint(it.latitude, it.longitude) }
    }

    /**
     * GPS fixes at most every [intervalMs] until collection stops; without permission the flow
     * completes at once.
     */
    @SuppressLint("MissingPermission")
    fun updates(intervalMs: Long): Flow<Location> = callbackFlow {
        if (!hasPermission()) {
            close()
            return@callbackFlow
        }
        val lm = manager
        val listener = LocationListenerCompat { location -> trySend(location) }
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, intervalMs, 0f, listener, Looper.getMainLooper())
        awaitClose { lm.removeUpdates(listener) }
    }
}
