/*
 * Drives a rider's delivery against the stub server, first through MainActivity's screens and then
 * through DeliveryViewModel and the repository directly. Each StubRule block onboards the rider
 * and may go online and settle offers through the top-level helpers at the end of the file. The
 * compose rule then starts the activity on that state. The UI test takes one order from the offer
 * card through the pickup and delivery codes to the order history, moving the stub's clock forward
 * to get past the shop's packing time. The rules tests check which step a code goes to, the
 * refusal texts, and how the cached delivery is filled when the server leaves out merchant
 * details.
 */
package com.zalveren.rider

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.zalveren.core.location.LocationProvider
import com.zalveren.core.network.CoreApi
import com.zalveren.core.network.NetworkModule
import com.zalveren.core.network.OtpBody
import com.zalveren.core.session.SessionStore
import com.zalveren.rider.TestRider.onboard
import com.zalveren.rider.data.local.ActiveDeliveryEntity
import com.zalveren.rider.data.local.RiderDatabase
import com.zalveren.rider.data.remote.OnlineStatusRequest
import com.zalveren.rider.data.remote.RiderApi
import com.zalveren.rider.data.remote.StopDto
import com.zalveren.rider.data.repo.RiderRepository
import com.zalveren.rider.di.AppModule
import com.zalveren.rider.ui.delivery.DeliveryViewModel
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Order 0 makes the stub rule the outer rule, so its setup is in place before the compose rule
 * (order 1) launches MainActivity.
 */
@RunWith(RobolectricTestRunner::class)
class DeliveryTest {
    /** Only ord-1003 is offered: its shop packs for two minutes. */
    @get:Rule(order = 0) val stub = StubRule {
        onboard()
        // Every other open offer is rejected on the server one by one, each in its own blocking
        // call, before any screen exists.
        goOnline().filter { it.orderId != "ord-1003" }.forEach { runBlocking { TestRider.api.rejectOffer(it.id) } }
    }
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Waits up to 30 s for at least one node whose whole text equals the given text.
     */
    private fun see(text: String) = compose.waitUntil(30_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Waits before clicking because onNodeWithText fails unless exactly one node matches at that
     * moment.
     */
    private fun tap(text: String) = see(text).also { compose.onNodeWithText(text).performClick() }
    /**
     * Reads the intent Robolectric recorded for the activity start that the click caused; each
     * call consumes one recorded start, so one click must pair with one read.
     */
    private fun opened(button: String): Intent =
        compose.onNodeWithContentDescription(button).performClick().let { shadowOf(compose.activity).nextStartedActivity }

    /**
     * Types all digits but the last, checks that Confirm is still disabled, then types the last
     * digit and confirms; for "3344" it types "334" and then "4".
     */
    private fun enter(otp: String) {
        compose.onNode(hasText("OTP").and(hasSetTextAction())).performTextInput(otp.dropLast(1))
        compose.onNodeWithText("Confirm").assertIsNotEnabled()
        compose.onNode(hasText("OTP").and(hasSetTextAction())).performTextInput(otp.takeLast(1))
        compose.onNodeWithText("Confirm").performClick()
    }

    @Test
    fun deliversAcceptedOfferFromPickupToDelivered() {
        see("Accept")
        // The Accept button is scrolled into view first, since clicking a node laid out off screen
        // can miss it.
        compose.onNodeWithText("Accept").performScrollTo().performClick()
        see("Waiting for shop…")
        compose.onNodeWithText("Daily Needs Koramangala").assertExists()
        compose.onNodeWithText("27, 80 Feet Road, Koramangala 4th Block, Bengaluru 560034").assertExists()
        // Compares the action and the URI together, so a dialer opened with a different number
        // also fails the check.
        assertEquals(Intent.ACTION_DIAL to "tel:08047654321", opened("Call").let { it.action to it.dataString })
        // The navigation intent is pinned to the maps app's package and targets the shop's
        // coordinates in driving mode.
        assertEquals("com.google.android.apps.maps" to "google.navigation:q=12.9352,77.6245&mode=d",
            opened("Navigate").let { it.`package` to it.dataString })

        // Moves the stub's clock 121 s ahead, one second past the two minutes the shop takes to
        // pack.
        stub.stub.clock = { System.currentTimeMillis() + 121_000 }
        // Runs ten seconds of fake main-looper time, so delayed work there can run and the screen
        // can pick up the ready order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        tap("Enter pickup OTP")
        enter("3344")
        // Once the pickup code is accepted, the screen switches from the shop to the customer,
        // with their note and the cash to collect.
        see("Meera Iyer")
        compose.onNodeWithText("No. 5, 1st Main, HSR Layout Sector 6, Behind the temple, Bengaluru, 560102").assertExists()
        compose.onNodeWithText("Note: Leave at the door").assertExists()
        compose.onNodeWithText("Collect cash ₹165 before entering OTP").assertExists()
        assertEquals("tel:9900011223", opened("Call").dataString)
        assertEquals("google.navigation:q=12.9116,77.637&mode=d", opened("Navigate").dataString)

        tap("Enter delivery OTP")
        enter("9021")
        see("Delivered! 🎉")
        // The finished order is the only entry in the server's history, because every other offer
        // was rejected in setup.
        assertEquals(listOf("ord-1003"), runBlocking { TestRider.api.history().items.map { it.id } })
    }
}

@RunWith(RobolectricTestRunner::class)
class DeliveryRulesTest {
    @get:Rule val stub = StubRule { onboard() }

    /**
     * Accepts the order on the server before building the view model, then pumps the main looper
     * until the view model has loaded the delivery.
     */
    private fun screenFor(orderId: String): DeliveryViewModel {
        acceptOrder(orderId)
        return DeliveryViewModel(appRepository(), LocationProvider(TestRider.context)).also { vm -> awaitMain { vm.delivery.value != null } }
    }

    /**
     * Passes an empty callback and waits until submitting turns false, so the returned error
     * belongs to this code; null means the code was accepted.
     */
    private fun DeliveryViewModel.send(otp: String): String? {
        submitOtp(otp) {}
        awaitMain { !submitting.value }
        return otpError.value
    }

    @Test
    fun submitOtpSendsTheCodeToThePendingStep() {
        // For ord-1001 the pickup code is 4821 and the delivery code is 7305, the same codes
        // deliverOrder uses.
        val vm = screenFor("ord-1001")
        // Each step's code is wrong at the other step.
        assertEquals(WRONG, vm.send("7305"))
        assertNull(vm.send("4821"))
        // The step changes only after the view model reloads the delivery, so the test waits for
        // it before trying the delivery code.
        awaitMain { vm.delivery.value?.nextStep == "enter_delivery_otp" }
        assertFalse(vm.completed.value)
        assertEquals(WRONG, vm.send("4821"))
        assertNull(vm.send("7305"))
        assertTrue(vm.completed.value)
    }

    @Test
    fun refusedCodesShowTheirTexts() {
        // Before the stub's clock moves, ord-1003's shop has not marked it ready, so even its
        // correct pickup code is refused with that text.
        val vm = screenFor("ord-1003")
        assertEquals("The shop hasn't marked this order ready yet.", vm.send("3344"))
        stub.stub.clock = { System.currentTimeMillis() + 121_000 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        awaitMain { vm.delivery.value?.nextStep == "enter_pickup_otp" }
        // Four wrong codes each get the plain refusal, and the fifth gets the lockout text.
        repeat(4) { assertEquals(WRONG, vm.send("0000")) }
        assertEquals("Too many wrong attempts. Call support.", vm.send("0000"))
    }

    @Test
    fun cachedDeliveryCarriesShopCustomerAndMoney() = runBlocking {
        // The payout returned by acceptOrder is the value expected in the cached row.
        val payout = acceptOrder("ord-1001")
        val db = AppModule.database(TestRider.context)
        // refreshActive writes the delivery to the database, and activeDelivery's first emission
        // reads it back; updatedAt is taken from the row itself because its value is not known
        // ahead of time.
        val full = appRepository(db = db).apply { refreshActive() }.activeDelivery.first()!!
        assertEquals(ActiveDeliveryEntity("ord-1001", "ORD-1001", "assigned", "enter_pickup_otp",
            "Green Basket Indiranagar", "412, 100 Feet Road, Indiranagar, Bengaluru 560038", "08041234567", 12.9719, 77.6412,
            "Asha Rao", "9845012345", "Flat 3B, Lakeview Apartments, 12th Main, Near HAL 2nd Stage park, Bengaluru, 560008",
            "Ring the bell twice", 12.9784, 77.6408, 3, payout, 19100, full.updatedAt), full)

        // The same database is reused, and the API is wrapped so that the active order comes back
        // with an empty merchant stop and no landmark in the delivery address.
        val bare = appRepository(db = db, wrap = { api ->
            object : RiderApi by api {
                override suspend fun activeOrder() = api.activeOrder().let { r ->
                    r.copy(order = r.order!!.copy(merchant = StopDto(), deliveryAddress = r.order!!.deliveryAddress.copy(landmark = null)))
                }
            }
        }).apply { refreshActive() }.activeDelivery.first()!!
        // With the merchant left out, the name falls back to "Shop", the address and phone are
        // null, and the merchant's position becomes the customer's (12.9784, 77.6408). The
        // customer address loses "Near HAL 2nd Stage park", the part between the street and the
        // city.
        assertEquals(full.copy(merchantName = "Shop", merchantAddress = null, merchantPhone = null, merchantLat = 12.9784,
            merchantLng = 77.6408, customerAddress = "Flat 3B, Lakeview Apartments, 12th Main, Bengaluru, 560008",
            updatedAt = bare.updatedAt), bare)
    }

    private companion object {
        /**
         * The refusal text that submitOtp reports for a wrong code at either step.
         */
        const val WRONG = "Wrong OTP. Ask again and re-enter."
    }
}

/** The rider online at the first shop; returns the offers then open. */
fun goOnline() = runBlocking {
    // The coordinates are those of shop 1, the same as SHOP_LAT and SHOP_LNG.
    TestRider.api.setStatus(OnlineStatusRequest(isOnline = true, lat = 12.9719, lng = 77.6412))
    TestRider.api.offers().items
}

/** Goes online and accepts the offer for [orderId]; returns its payout. */
fun acceptOrder(orderId: String = "ord-1001"): Long = goOnline().first { it.orderId == orderId }.let { offer ->
    runBlocking { TestRider.api.acceptOffer(offer.id) }
    // The payout comes from the offer as listed before acceptance, in paise; first throws if no
    // offer matches the order.
    offer.payoutPaise
}

/** Accepts, picks up and delivers ord-1001 with the seed's codes; returns its payout. */
fun deliverOrder(): Long = acceptOrder().also {
    runBlocking {
        // The pickup must come before the delivery, since the delivery code only applies once the
        // order has been picked up.
        TestRider.api.pickup("ord-1001", OtpBody("4821"))
        TestRider.api.deliver("ord-1001", OtpBody("7305"))
    }
}

/** RiderRepository built as the app's modules build it; [wrap] may record or reshape the API's answers. */
fun appRepository(
    core: CoreApi? = null,
    db: RiderDatabase = AppModule.database(TestRider.context),
    wrap: (RiderApi) -> RiderApi = { it },
): RiderRepository {
    val session = SessionStore(TestRider.context)
    val retrofit = NetworkModule.retrofit(AppModule.appConfig(), NetworkModule.okHttp(session), NetworkModule.json())
    // The wrap is applied only to the rider API. The core API, unless one is passed in, comes from
    // the same Retrofit instance and session.
    return RiderRepository(wrap(AppModule.api(retrofit)), core ?: NetworkModule.coreApi(retrofit), db, session)
}

/** Runs the main looper until [done], for view models driven outside a screen. */
fun awaitMain(done: () -> Boolean) {
    // The 20 s deadline is measured in real time, not looper time, so a condition that never turns
    // true fails with "timed out" instead of hanging.
    val end = System.currentTimeMillis() + 20_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // Each round runs the main looper's pending work and then sleeps 20 ms, so background
        // threads can post their results before the next check.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
