/*
 * Checks how the app picks its first screen. StartTest launches MainActivity for an approved rider
 * and expects the home screen, showing the rider's name and "Offline". StartRulesTest builds
 * RiderRepository and RiderRootViewModel directly. It reads the RiderStart they settle on for
 * different server answers, and for an unreachable server with and without a cached profile.
 * Within a test, the session and database persist across start() calls, so each step depends on
 * what the earlier ones saved. The last test checks how apiCall turns a connection failure and an
 * error body into ApiResult.Failure.
 */
package com.zalveren.rider

import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import com.zalveren.core.config.AppConfig
import com.zalveren.core.network.ApiResult
import com.zalveren.core.network.NetworkModule
import com.zalveren.core.network.VerifyOtpRequest
import com.zalveren.core.network.apiCall
import com.zalveren.core.session.SessionStore
import com.zalveren.core.session.SessionTokens
import com.zalveren.rider.TestRider.onboard
import com.zalveren.rider.TestRider.signIn
import com.zalveren.rider.data.repo.RiderRepository
import com.zalveren.rider.di.AppModule
import com.zalveren.rider.ui.nav.RiderRootViewModel
import com.zalveren.rider.ui.nav.RiderStart
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule(order = 0) val stub = StubRule { onboard() }
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun approvedRiderStartsOnHome() {
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Ravi Kumar").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Offline").assertIsDisplayed()
    }
}

@RunWith(RobolectricTestRunner::class)
class StartRulesTest {
    /**
     * No setup is given, so each test begins from the seed with no rider signed in at the stub.
     */
    @get:Rule val rule = StubRule()
    private val session = SessionStore(TestRider.context)
    private val db = AppModule.database(TestRider.context)

    @After fun close() = db.close()

    /**
     * Builds the client with the session's OkHttp client, so tokens saved in session are sent with
     * each request.
     */
    private fun retrofit(baseUrl: String = BuildConfig.API_BASE_URL) = NetworkModule.retrofit(
        AppConfig(baseUrl, "rider", true, ""), NetworkModule.okHttp(session), NetworkModule.json(),
    )

    /**
     * Binds port 0 only to learn a free port and closes it again, so nothing listens there and
     * requests fail to connect.
     */
    private fun unreachable() = retrofit("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/v1/")

    /**
     * Builds a fresh view model on each call, but over the same session and database, so cached
     * data carries over.
     */
    private fun start(retrofit: retrofit2.Retrofit = retrofit()): RiderStart {
        val repo = RiderRepository(AppModule.api(retrofit), NetworkModule.coreApi(retrofit), db, session)
        val vm = RiderRootViewModel(session, repo)
        val until = System.currentTimeMillis() + 15_000
        // Polls for up to 15 s, idling the main looper, until the start leaves Loading; on timeout
        // it returns whatever value is current.
        while (vm.start.value == RiderStart.Loading && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return vm.start.value
    }

    @Test
    fun resolvesFromServerAnswer() {
        // A profile without documents or approval resolves to Onboarding.
        rule.stub.onboard(approved = false)
        assertEquals(RiderStart.Onboarding, start())
        // The reset drops the stub's tokens, so onboard signs in afresh and saves new tokens to
        // the session.
        rule.stub.reset()
        rule.stub.onboard()
        assertEquals(RiderStart.Home, start())
        // The approved profile is cached now: the answers below must not fall back to it.
        session.save(SessionTokens("revoked", "revoked"))
        // Tokens the server does not know give Login despite the cached approved profile.
        assertEquals(RiderStart.Login, start())
        // A different phone creates a new rider with no profile; its tokens replace the session's,
        // so the answer is Onboarding.
        rule.stub.signIn("9000000001")
        assertEquals(RiderStart.Onboarding, start())
    }

    @Test
    fun fallsBackToCachedProfileWhenServerUnreachable() {
        // With no tokens saved, the answer is Login even though the server cannot be reached.
        assertEquals(RiderStart.Login, start(unreachable()))
        session.save(SessionTokens("any", "any"))
        // With tokens but no cached profile and no server, the answer is Onboarding.
        assertEquals(RiderStart.Onboarding, start(unreachable()))
        rule.stub.onboard()
        // This reachable run caches the approved profile, which the next unreachable run falls
        // back to for Home; onboard has also replaced the "any" tokens.
        assertEquals(RiderStart.Home, start())
        assertEquals(RiderStart.Home, start(unreachable()))
    }

    @Test
    fun apiCallMapsFailures() = runBlocking {
        // The cast throws if the call succeeded, which fails the test.
        val offline = apiCall { AppModule.api(unreachable()).profile() } as ApiResult.Failure
        assertTrue(offline.error.isNetwork)
        assertEquals("No internet connection", offline.error.message)
        val core = NetworkModule.coreApi(retrofit())
        // No code was requested for this phone, so the stub rejects any code with a 400 and an
        // error body. apiCall copies the code, message and status from that body and marks the
        // failure as not a network one.
        val wrong = apiCall { core.verifyOtp(VerifyOtpRequest(TestRider.PHONE, "000000")) } as ApiResult.Failure
        assertEquals(listOf("INVALID_OTP", "Wrong code", 400, false),
            wrong.error.run { listOf(code, message, httpStatus, isNetwork) })
    }
}
