package com.zalveren.rider

import android.app.Application
import com.zalveren.core.push.NotificationChannels
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class RiderApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Runs once per process, before any activity or service starts.
        NotificationChannels.createAll(this)
    }
}
