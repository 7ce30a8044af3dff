/*
 * Creates every channel in NotificationChannels when the application starts, before any activity
 * or service runs.
 */
package com.zalveren.rider

import com.zalveren.core.push.NotificationChannels
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class RiderApp : Hilt_RiderApp() {
    override fun onCreate() {
        super.onCreate()
        NotificationChannels.createAll(this)
    }
}
