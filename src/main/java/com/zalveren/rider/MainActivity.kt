/*
 * Shows the Compose UI in the Rider theme and counts new intents that carry a "type" extra,
 * passing the count to RiderNavHost so it can react to each arrival.
 */
package com.zalveren.rider

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.mutableIntStateOf
import com.zalveren.core.ui.theme.AppBrand
import com.zalveren.core.ui.theme.ZalveRenTheme
import com.zalveren.rider.ui.nav.RiderNavHost
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /** Bumped whenever a new intent carrying a push `type` arrives; handed to [RiderNavHost]. */
    private val pushTick = mutableIntStateOf(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            ZalveRenTheme(AppBrand.Rider) {
                // Reading intValue inside the composition makes RiderNavHost recompose with the
                // new count whenever onNewIntent bumps it.
                RiderNavHost(pushTick.intValue)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Intents without a "type" extra leave the count unchanged; the launch intent is never
        // counted here.
        if (intent.hasExtra("type")) pushTick.intValue += 1
    }
}
