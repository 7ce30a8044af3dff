package com.zalveren.core.push

import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat

/** Notification channels the apps post to; creating an existing channel again is harmless. */
object NotificationChannels {

    /** Creates the "general" channel, used among others by the rider's location notification. */
    fun createAll(context: Context) {
        val general = NotificationChannelCompat.Builder("general", NotificationManagerCompat.IMPORTANCE_DEFAULT)
            .setName("General")
            .build()
        NotificationManagerCompat.from(context).createNotificationChannel(general)
    }
}
