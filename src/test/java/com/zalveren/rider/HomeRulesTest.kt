/*
 * Tests RiderRepository and RiderHomeViewModel on their own, without screens: location pings are
 * queued and flushed, refusals and server answers are written to the cached profile, and offers
 * are not fetched during a delivery. Each test owns one database opened at construction and closed
 * after it. repo() builds the repository with a chosen base URL or OkHttp client, so a test can
 * point it at a closed port, count its requests or fake the server's reply.
 */
package com.zalveren.rider

import com.zalveren.core.config.AppConfig
import com.zalveren.core.location.LocationProvider
import com.zalveren.core.network.NetworkModule
import com.zalveren.core.network.OtpBody
import com.zalveren.rider.TestRider.api
import com.zalveren.rider.TestRider.onboard
import com.zalveren.rider.data.remote.LocationPing
import com.zalveren.rider.data.remote.OnlineStatusRequest
import com.zalveren.rider.data.remote.RiderApi
import com.zalveren.rider.data.repo.RiderRepository
import com.zalveren.rider.di.AppModule
import com.zalveren.rider.ui.home.RiderHomeViewModel
import java.net.ServerSocket
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** RiderRepository and RiderHomeViewModel as the app builds them, on the stub; the rider is online. */
@RunWith(RobolectricTestRunner::class)
class HomeRulesTest {
    @get:Rule val stub = StubRule {
        onboard()
        runBlocking { api.setStatus(OnlineStatusRequest(true, SHOP_LAT, SHOP_LNG)) }
    }

    /**
     * The database is opened per test instance and closed in close(), so rows do not carry over
     * between tests.
     */
    private val db = AppModule.database(app)
    private val ping = LocationPing(SHOP_LAT, SHOP_LNG, 90.0, 4.0, 5.0)

    @After fun close() = db.close()

    /**
     * Only the URL and the client vary; the session and core API are the shared test ones.
     */
    private fun repo(url: String = BuildConfig.API_BASE_URL, client: OkHttpClient = NetworkModule.okHttp(TestRider.session)) =
        RiderRepository(
            NetworkModule.retrofit(AppConfig(url, "rider", true, ""), client, NetworkModule.json()).create(RiderApi::class.java),
            TestRider.core, db, TestRider.session,
        )

    /**
     * Returns how many pings are queued and the oldest one's recordedAt, read straight from the
     * table.
     */
    private fun queue(): Pair<Int, Long> = db.openHelper.readableDatabase
        .query("SELECT COUNT(*), MIN(recordedAt) FROM pending_locations").use { it.moveToFirst(); it.getInt(0) to it.getLong(1) }

    @Test
    fun unsentPingsQueueUpToFiftyUntilOneIsSent() = runBlocking {
        // The socket is closed as soon as its free port is read, so the repository targets a port
        // where nothing listens and every send fails.
        val down = repo("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/v1/")
        // Sends 51 pings, stamped 1000 to 1050, and each reports failure.
        for (t in 1_000L..1_050L) assertFalse(down.reportLocation(ping, t))
        // Only 50 stay queued, and the oldest left is 1001, so the ping stamped 1000 was dropped
        // when the 51st arrived.
        assertEquals(50 to 1_001L, queue())
        assertEquals(1_050L, db.pendingLocations().latest()!!.recordedAt)

        var posted = 0
        // An interceptor added to the app's client counts every request the repository makes.
        val counting = NetworkModule.okHttp(TestRider.session).newBuilder()
            .addInterceptor { chain -> posted++; chain.proceed(chain.request()) }.build()
        assertTrue(repo(client = counting).reportLocation(ping, 2_000L))
        assertEquals(0, queue().first)
        // 51 requests: the same count as the 50 queued pings plus the new one.
        assertEquals(51, posted)
    }

    @Test
    fun offlineRefusalTurnsCachedProfileOfflineWithoutQueueing() = runBlocking {
        // The profile is cached as online before the server is switched offline.
        val repo = repo().apply { refreshProfile() }
        api.setStatus(OnlineStatusRequest(false))
        assertFalse(repo.reportLocation(ping, 1_000L))
        assertFalse(db.profile().observe().first()!!.isOnline)
        assertEquals(0, queue().first)
    }

    @Test
    fun setOnlineCachesTheServersAnswer() = runBlocking {
        repo().refreshProfile()
        // This client never reaches a server: every request gets a 200 whose body says the rider
        // is offline.
        val answersOffline = OkHttpClient.Builder().addInterceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("""{"is_online":false}""".toResponseBody("application/json".toMediaType())).build()
        }.build()
        // The cache follows the server's answer, not the requested value.
        repo(client = answersOffline).setOnline(true, SHOP_LAT, SHOP_LNG)
        assertFalse(db.profile().observe().first()!!.isOnline)
    }

    @Test
    fun noOffersFetchedWhileDeliveryIsActive() {
        // The offer is accepted on the server directly, so the view model first sees it as the
        // active order.
        runBlocking { api.acceptOffer(api.offers().items.first { it.orderId == "ord-1001" }.id) }
        val vm = RiderHomeViewModel(app, repo(), LocationProvider(app))
        awaitMain { vm.active.value != null }
        // The delivery is finished behind the view model's back, so it still holds the order as
        // active when offers are refreshed.
        runBlocking {
            api.pickup("ord-1001", OtpBody("4821"))
            api.deliver("ord-1001", OtpBody("7305"))
        }
        val refresh = vm.refreshOffers()
        awaitMain { refresh.isCompleted }
        // The list stays empty even though the server now has offers, so no offers were fetched.
        assertEquals(emptyList<Any>(), vm.offers.value)
    }
}
