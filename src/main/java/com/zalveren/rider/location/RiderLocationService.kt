/*
 * Keeps the rider's position flowing to the server while the service runs. onStartCommand promotes
 * the service to a location-type foreground service with an ongoing notification. It then launches
 * one coroutine that collects location updates every 10 seconds and passes each one to
 * RiderRepository.reportLocation as a LocationPing plus the fix time. The companion's start and
 * stop are the entry points. Collection ends with the service because the coroutine lives in its
 * lifecycleScope.
 */
package com.zalveren.rider.location

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.zalveren.core.location.LocationProvider
import com.zalveren.rider.MainActivity
import com.zalveren.rider.data.remote.LocationPing
import com.zalveren.rider.data.repo.RiderRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Foreground service that shares the rider's live location while "online".
 * Fires regardless of which screen is open. Runs a location foreground service
 * and shows a persistent notification the whole time (mandatory transparency).
 *
 * Availability follows this service being running: pinging only happens while
 * the service is started, so going offline = stopping the service.
 */
@AndroidEntryPoint
class RiderLocationService : Hilt_RiderLocationService() {

    @Inject lateinit var locationProvider: LocationProvider
    @Inject lateinit var repo: RiderRepository

    private var job: Job? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // After the system restarts this sticky service, intent is null, so the safe call treats
        // that case as a normal start.
        if (intent?.action == ACTION_STOP) {
            stopSelf()
            return START_NOT_STICKY
        }
        // The system expects this call soon after startForegroundService. The location type is
        // passed only on API 29 and above, and 0 is used on older versions.
        ServiceCompat.startForeground(
            this,
            NOTIFICATION_ID,
            buildNotification(),
            if (Build.VERSION.SDK_INT >= 29) {
                ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
            } else 0,
        )
        // A repeated start command, such as start() while already online, keeps the existing
        // collector instead of launching a second one that would double the pings.
        if (job == null) {
            job = lifecycleScope.launch {
                // Readings the fix lacks are sent as null, so a fix with no bearing sends bearing
                // = null. loc.time is the fix's own timestamp, not the send time.
                locationProvider.updates(INTERVAL_MS).collect { loc ->
                    repo.reportLocation(
                        LocationPing(
                            loc.latitude,
                            loc.longitude,
                            bearing = if (loc.hasBearing()) loc.bearing.toDouble() else null,
                            speed = if (loc.hasSpeed()) loc.speed.toDouble() else null,
                            accuracyMeters = if (loc.hasAccuracy()) loc.accuracy.toDouble() else null,
                        ),
                        loc.time,
                    )
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, and that
        // resumes pinging through the null-intent path.
        return START_STICKY
    }

    private fun buildNotification(): Notification {
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and above, and tapping the
        // notification opens MainActivity.
        val open = PendingIntent.getActivity(
            this, 0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE,
        )
        // On API 26 and above, a channel with id "general" must exist for this notification to
        // appear.
        return NotificationCompat.Builder(this, "general")
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentTitle("You're online")
            .setContentText("Sharing location to receive nearby deliveries")
            .setOngoing(true) // mandatory — live-location transparency
            .setContentIntent(open)
            .build()
    }

    companion object {
        private const val INTERVAL_MS = 10_000L
        private const val NOTIFICATION_ID = 42
        private const val ACTION_STOP = "stop"

        fun start(context: Context) {
            ContextCompat.startForegroundService(
                context,
                Intent(context, RiderLocationService::class.java),
            )
        }

        /**
         * Returns true only if a running instance was actually stopped.
         */
        fun stop(context: Context): Boolean =
            context.stopService(Intent(context, RiderLocationService::class.java))
    }
}
