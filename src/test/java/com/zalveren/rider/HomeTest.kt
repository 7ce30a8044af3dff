/*
 * Tests the home screen's online switch, offer cards and location reporting in MainActivity
 * against the stub server, using Robolectric shadows for permissions, GPS fixes, services and the
 * main looper. The top-level helpers gps, see and pass are shared by the test classes. HomeTest
 * starts with the rider offline and drives the switch through its permission requests.
 * OnlineHomeTest starts online and replaces the stub's clock with the field now, so a test can
 * expire offers by moving that field instead of waiting.
 */
package com.zalveren.rider

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.os.Looper
import android.os.SystemClock
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.zalveren.rider.TestRider.api
import com.zalveren.rider.TestRider.onboard
import com.zalveren.rider.data.remote.OnlineStatusRequest
import com.zalveren.rider.location.RiderLocationService
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Shop 1, whose orders are 0 km from a rider there. */
const val SHOP_LAT = 12.9719
const val SHOP_LNG = 77.6412

/**
 * The Robolectric application of the running test, fetched again on each read.
 */
val app: Application get() = ApplicationProvider.getApplicationContext()

/**
 * Turns on the GPS provider and hands it one fix accurate to 5 m, stamped with both the wall clock
 * and the elapsed-realtime clock so it reads as current by either.
 */
fun gps(lat: Double, lng: Double) {
    val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    shadowOf(lm).setProviderEnabled(GPS_PROVIDER, true)
    shadowOf(lm).simulateLocation(Location(GPS_PROVIDER).apply {
        latitude = lat; longitude = lng; accuracy = 5f; time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    })
}

/**
 * Matches on substrings; with shown = false it waits until no node contains the text.
 */
fun AndroidComposeTestRule<*, *>.see(text: String, shown: Boolean = true) = waitUntil(20_000) {
    onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() == shown
}

/**
 * Advances the main looper's fake time, running everything scheduled within that span.
 */
fun pass(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule(order = 0) val stub = StubRule { onboard() }
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /** Grants the pending permission request; returns what it asked for. */
    private fun grantRequested(): List<String> {
        val req = shadowOf(compose.activity).lastRequestedPermission
        shadowOf(app).grantPermissions(*req.requestedPermissions)
        compose.runOnUiThread {
            // The zero-filled IntArray reports each permission as granted, since
            // PERMISSION_GRANTED is 0.
            compose.activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, IntArray(req.requestedPermissions.size))
        }
        return req.requestedPermissions.toList()
    }

    @Test
    fun switchGoesOnlineWithFixThenOffline() {
        compose.see("Offline")
        // Home asks for the active order once its start-up profile refresh is cached; a refresh
        // still in flight would cache the rider as offline after the switch turns them online.
        compose.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idle()
            stub.stub.hasReceived("GET /v1/rider/orders/active")
        }
        // The fix is supplied before the switch is tapped, so it is available when going online
        // needs one.
        gps(SHOP_LAT, SHOP_LNG)
        compose.onNode(isToggleable()).performClick()
        // The first request must include fine location (it may ask for more), and the second asks
        // only for notifications, so location is requested first.
        assertTrue(ACCESS_FINE_LOCATION in grantRequested())
        assertEquals(listOf(POST_NOTIFICATIONS), grantRequested())
        compose.see("Online")
        // The rider is at shop 1, so the first offer's shop is 0.0 km away.
        compose.see("0.0 km to shop")
        assertEquals(RiderLocationService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        assertTrue(runBlocking { api.profile().isOnline })

        // ord-1001's card is the one showing ₹191 cash; five seconds of looper time is enough for
        // the screen to drop it after the server rejects it.
        runBlocking { api.rejectOffer(api.offers().items.first { it.orderId == "ord-1001" }.id) }
        pass(5)
        compose.see("Collect cash: ₹191", shown = false)

        compose.onNode(isToggleable()).performClick()
        compose.see("You are offline")
        // The service is stopped just after the offline state is cached, so it may come a moment later.
        compose.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStoppedService?.component?.className == RiderLocationService::class.java.name
        }
        assertFalse(runBlocking { api.profile().isOnline })
    }

    @Test
    fun staysOfflineWithoutFix() {
        compose.see("Offline")
        // Permissions are granted up front, so tapping the switch raises no request, and the
        // disabled GPS provider leaves no fix.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, POST_NOTIFICATIONS)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(GPS_PROVIDER, false)
        compose.onNode(isToggleable()).performClick()
        compose.see("Turn on location to go online")
        compose.onNodeWithText("Offline").assertExists()
        // No location service was started and the server still has the rider offline.
        assertNull(shadowOf(app).nextStartedService)
        assertFalse(runBlocking { api.profile().isOnline })
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class OnlineHomeTest {
    /**
     * The stub's clock reads this field, so adding to it moves server time at once.
     */
    private var now = System.currentTimeMillis()
    @get:Rule(order = 0) val stub = StubRule {
        onboard()
        clock = { now }
        runBlocking { api.setStatus(OnlineStatusRequest(true, SHOP_LAT, SHOP_LNG)) }
    }
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Returns null once the order is no longer among the open offers.
     */
    private fun offer(order: String) = runBlocking { api.offers().items.firstOrNull { it.orderId == order } }

    @Test
    fun serviceSendsFixesAndOfflineRefusalTurnsRiderOffline() {
        compose.see("Online")
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        // The service is built from the intent the app started and taken through create and one
        // start command.
        val service = Robolectric.buildService(RiderLocationService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1).get()
        assertEquals("general", shadowOf(service).lastForegroundNotification.channelId)

        // The new fix is at ord-1003's shop.
        gps(12.9352, 77.6245)
        compose.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idle()
            // Each poll moves server time 61 s, more than an offer's 60 s, until ord-1003 is
            // offered at 0.0 km, which shows the service reported the new fix.
            now += 61_000
            offer("ord-1003")?.pickupDistanceKm == 0.0
        }

        // After the server turns the rider offline, the next fix's report is refused and the
        // screen turns to Offline.
        runBlocking { api.setStatus(OnlineStatusRequest(false)) }
        pass(10)
        gps(SHOP_LAT, SHOP_LNG)
        compose.see("Offline")
    }

    @Test
    fun offerCardsRejectAndAccept() {
        compose.see("Pickup: Green Basket Indiranagar")
        // The first card shows ord-1001: its payout, a 60 s countdown, both distances, the item
        // count and the cash to collect.
        listOf("₹25.60", "60s", "0.0 km to shop · 0.7 km to customer (Bengaluru)", "3 items", "Collect cash: ₹191")
            .forEach { compose.onAllNodesWithText(it)[0].assertExists() }

        compose.onAllNodesWithText("Reject")[0].performClick()
        compose.see("Collect cash: ₹191", shown = false)
        assertNull(offer("ord-1001"))

        // Two seconds of looper time takes the next card's countdown from 60s to 58s.
        pass(2)
        compose.see("58s")
        // Server time moves past that offer's end, so accepting it is refused as expired, and a
        // fresh card with 60s appears in its place.
        now += 61_000
        compose.onAllNodesWithText("Accept")[0].performClick()
        compose.see("This offer has expired")
        compose.see("60s")
        compose.onAllNodesWithText("Accept")[0].performClick()
        compose.see("3 items · you earn")
        assertEquals("ord-1002", runBlocking { api.activeOrder().order?.id })

        // Back from the delivery screen, home shows the active order and no offer cards.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.see("Active delivery · ORD-1002")
        compose.onAllNodesWithText("Accept").assertCountEquals(0)
    }

    @Test
    fun pushWithTypeRefreshesOffers() {
        compose.see("Collect cash: ₹191")
        runBlocking { api.rejectOffer(offer("ord-1001")!!.id) }
        fun push(intent: Intent) = compose.runOnUiThread {
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, intent)
        }
        // A new intent with no extras must not refresh the list, so the rejected card is still
        // there after a second of real time.
        push(Intent())
        compose.waitForIdle()
        Thread.sleep(1_000)
        compose.onAllNodesWithText("Collect cash: ₹191")[0].assertExists()
        // An intent whose type extra is new_offer refreshes the list, and the rejected card
        // disappears.
        push(Intent().putExtra("type", "new_offer"))
        compose.see("Collect cash: ₹191", shown = false)
    }
}
