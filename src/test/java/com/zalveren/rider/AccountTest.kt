/*
 * Robolectric tests run against the local API stub. AccountTest drives MainActivity through
 * Compose. Its StubRule (order 0) resets the stub and creates an approved rider with one
 * delivered, paid-out order before the compose rule (order 1) launches the activity.
 * AccountRulesTest has no compose rule and checks the repository and RiderEarningsViewModel
 * directly, often by wrapping RiderApi to observe or delay calls.
 */
package com.zalveren.rider

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.zalveren.core.config.AppConfig
import com.zalveren.core.network.ApiResult
import com.zalveren.core.network.NetworkModule
import com.zalveren.rider.TestRider.onboard
import com.zalveren.rider.TestRider.signIn
import com.zalveren.rider.data.remote.RiderApi
import com.zalveren.rider.di.AppModule
import com.zalveren.rider.location.RiderLocationService
import com.zalveren.rider.ui.earnings.Period
import com.zalveren.rider.ui.earnings.RiderEarningsViewModel
import java.time.LocalDate
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Filled in by the rule's setup; the payout card is found by the text "#" plus this id.
     */
    private var payoutId: String? = null
    /**
     * Order 0 runs this setup before the activity is launched, so the app starts with a signed-in
     * rider who already has one delivered and settled order.
     */
    @get:Rule(order = 0) val stub = StubRule { onboard(); deliverOrder(); payoutId = payout(TestRider.PHONE) }
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Waits up to 30 seconds until at least one node shows exactly this text.
     */
    private fun see(text: String) = compose.waitUntil(30_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Returns the texts of nodes sharing a parent with the node showing text, in tree order; the
     * anchor node itself is not its own sibling, so it is not included. Each node's text list is
     * joined into one string.
     */
    private fun textsBeside(text: String) = compose.onAllNodes(hasAnySibling(hasText(text))).fetchSemanticsNodes()
        .map { it.config[SemanticsProperties.Text].joinToString() }

    @Test
    fun earningsShowTodaysDeliveryAndItsPayout() {
        see("Accept")
        compose.onNodeWithContentDescription("Earnings").performClick()
        see("You earned")
        // In the stub, the one delivery pays 2000 + 800 × 0.7 = 2560 paise, which formatPaise
        // writes as "₹25.60". The payout settled it, so the pending amount reads "₹0".
        assertEquals(listOf("₹25.60", "Deliveries", "1", "Distance", "0.7 km", "Rating", "—",
            "Cash collected (deposit to Acme Market)", "₹191", "Pending payout", "₹0"), textsBeside("You earned"))
        // Daily rows are headed by today's ISO date text, which is what LocalDate.toString gives.
        val today = LocalDate.now().toString()
        // Scrolling first makes the day row's nodes exist before textsBeside reads them.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(today))
        assertEquals(listOf("₹25.60", "Deliveries", "1", "Distance", "0.7 km", "Cash collected", "₹191", "Settled", "₹25.60"),
            textsBeside(today))
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("#$payoutId"))
        val card = textsBeside("#$payoutId")
        assertEquals(listOf("₹25.60", "Method", "bank_transfer", "Reference"), card.dropLast(1))
        // The stub makes the reference from "UTR" plus 12 random digits, so only its shape can be
        // checked.
        assertTrue(card.last().matches(Regex("UTR\\d{12}")))
    }

    @Test
    fun logOutGoesOfflineClearsAllAndShowsLogin() {
        // The tokens are kept so the end of the test can show that the server no longer accepts
        // them after logout.
        val tokens = TestRider.session.current()!!
        see("Accept")
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("Log out").performClick()
        see("Send OTP")
        assertNull(TestRider.session.current())
        assertNull(runBlocking { AppModule.database(TestRider.context).profile().observe().first() })
        // Logging out must also stop the location service; this reads the last service stop that
        // Robolectric recorded.
        assertEquals(RiderLocationService::class.java.name,
            shadowOf(compose.activity.application).nextStoppedService.component!!.className)

        // Restarted: a new MainActivity beside the old one, both on Login.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // A second activity opening on the login screen shows that the cleared session persists,
        // not just the UI state.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Send OTP").fetchSemanticsNodes().size == 2 }

        TestRider.session.save(tokens)
        // The stub drops access tokens tied to the logged-out refresh token, so the old session
        // gets 401.
        assertEquals(401, (runCatching { runBlocking { TestRider.api.profile() } }.exceptionOrNull() as HttpException).code())
        stub.stub.signIn()
        // A fresh sign-in finds the rider offline, so logout also set the server status to
        // offline.
        assertFalse(runBlocking { TestRider.api.profile().isOnline })
    }
}

@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {
    /**
     * Only onboarded; each test delivers orders itself when it needs them.
     */
    @get:Rule val stub = StubRule { onboard() }

    @Test
    fun historyListsTheDeliveredOrder() = runBlocking {
        val payout = deliverOrder()
        val items = (appRepository().history() as ApiResult.Success).data
        // One delivered order, whose payout equals the amount deliverOrder reports.
        assertEquals(listOf(listOf("ord-1001", "delivered", "Green Basket Indiranagar", payout)),
            items.map { listOf(it.id, it.status, it.shopName, it.payoutPaise) })
    }

    @Test
    fun periodsAskFromTodayMondayAndTheFirst() {
        val asked = mutableListOf<Pair<String, String>>()
        // The delegate records each (from, to) pair after the real call returns; every other
        // RiderApi call goes straight through via "by api".
        val vm = RiderEarningsViewModel(appRepository(wrap = { api ->
            object : RiderApi by api {
                override suspend fun earnings(from: String, to: String) = api.earnings(from, to).also { asked += from to to }
            }
        }))
        // Constructing the view model loads the default period once, before any select.
        awaitMain { asked.size == 1 }
        vm.select(Period.Week)
        awaitMain { asked.size == 2 }
        vm.select(Period.Month)
        awaitMain { asked.size == 3 }
        val today = LocalDate.now()
        // For Week, dayOfWeek runs from 1 on Monday to 7 on Sunday; on a Wednesday (3) the start
        // is today minus 2 days. Every period ends today.
        assertEquals(listOf(today, today.minusDays(today.dayOfWeek.value - 1L), today.withDayOfMonth(1)).map { "$it" to "$today" }, asked)
    }

    @Test
    fun anEarlierPeriodAnsweringLateDoesNotReplaceTheSelectedOne() {
        // The first earnings call completes its real request and then suspends until late is
        // completed.
        var answered = 0
        val late = CompletableDeferred<Unit>()
        val vm = RiderEarningsViewModel(appRepository(wrap = { api ->
            object : RiderApi by api {
                override suspend fun earnings(from: String, to: String) =
                    api.earnings(from, to).also { if (answered++ == 0) late.await() }
            }
        }))
        // The first load (no deliveries yet) has its answer but is still held back.
        awaitMain { answered == 1 }
        // The delivery is added after the first request, so only the Month answer contains it.
        deliverOrder()
        vm.select(Period.Month)
        awaitMain { vm.data.value != null }
        late.complete(Unit)
        // Idling the main looper lets the released first answer be delivered; if it replaced the
        // data, deliveries would read 0.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, vm.data.value!!.deliveries)
    }

    @Test
    fun failedLoadKeepsTheLastDataUntilRetry() {
        val vm = RiderEarningsViewModel(appRepository())
        awaitMain { vm.data.value != null }
        val shown = vm.data.value
        val tokens = TestRider.session.current()!!
        // With no session token, the stub answers 401 with the message "Sign in again", which the
        // view model reports as its error.
        TestRider.session.clear()
        vm.select(Period.Week)
        awaitMain { vm.error.value != null }
        assertEquals("Sign in again", vm.error.value)
        // assertSame shows that a failed load keeps the very same data object, not a copy or null.
        assertSame(shown, vm.data.value)

        TestRider.session.save(tokens)
        deliverOrder()
        // load() repeats the selected Week period, now with the session restored and one delivery.
        vm.load()
        awaitMain { vm.error.value == null }
        assertEquals(1, vm.data.value!!.deliveries)
    }

    @Test
    fun logoutClearsSessionAndDatabaseWhenTheServerFails() = runBlocking {
        acceptOrder()
        // Port 1 on loopback has no listener, so every core API call through this client fails.
        val unreachable = NetworkModule.retrofit(AppConfig("http://127.0.0.1:1/v1/", "rider", true, ""),
            NetworkModule.okHttp(TestRider.session), NetworkModule.json())
        // Only the core API points at the unreachable server; the profile and active-order
        // refreshes still reach the stub, as the assertNotNull checks confirm.
        val repo = appRepository(core = NetworkModule.coreApi(unreachable))
        repo.refreshProfile()
        repo.refreshActive()
        assertNotNull(repo.profile.first())
        assertNotNull(repo.activeDelivery.first())
        // The server logout fails, yet the session and both cached values must still be cleared.
        repo.logout()
        assertNull(TestRider.session.current())
        assertNull(repo.profile.first())
        assertNull(repo.activeDelivery.first())
    }
}
