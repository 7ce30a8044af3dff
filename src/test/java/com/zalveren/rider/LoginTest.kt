/*
 * Signs a rider in through the login screens against the stub server: a too-short phone number is
 * turned away before any code is sent, a wrong code leaves no session, and the stub's real code
 * leads to Home. The test then logs out from the menu and signs in once more. The stub rule
 * onboards the rider and clears the stored session, so MainActivity opens on Login.
 */
package com.zalveren.rider

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.zalveren.core.session.SessionStore
import com.zalveren.rider.TestRider.PHONE
import com.zalveren.rider.TestRider.onboard
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule(order = 0) val stub = StubRule { onboard(); TestRider.session.clear() }
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun waitFor(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Replaces the whole field's text, so a second call does not append to the first value.
     */
    private fun type(label: String, value: String) =
        compose.onNode(hasText(label).and(hasSetTextAction())).performTextReplacement(value)

    @Test
    fun approvedRiderSignsInWithPhoneAndCode() {
        waitFor("Send OTP")
        // Five digits fail the phone check shown on screen.
        type("Phone number", "98765")
        compose.onNodeWithText("Send OTP").performClick()
        waitFor("Enter a valid 10-digit phone number")
        // The stub issued no code for the short number, so the check stopped it before any
        // request.
        assertNull(stub.stub.otpFor("98765"))

        type("Phone number", PHONE)
        compose.onNodeWithText("Send OTP").performClick()
        waitFor("Verify")
        type("OTP", "000000")
        compose.onNodeWithText("Verify").performClick()
        waitFor("Wrong code")
        // No session was stored for the wrong code.
        assertNull(SessionStore(TestRider.context).current())

        // The code is read from the stub, which issued it for this phone.
        type("OTP", stub.stub.otpFor(PHONE)!!)
        compose.onNodeWithText("Verify").performClick()
        // Home needs the profile call to carry the new access token; without it the start is Login.
        waitFor("Ravi Kumar")
        compose.onNodeWithText("Offline").assertExists()
        assertEquals("Ravi Kumar", runBlocking { TestRider.api.profile().name })

        // Signing in again after logging out from Home leads to Home once more.
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("Log out").performClick()
        waitFor("Send OTP")
        type("Phone number", PHONE)
        compose.onNodeWithText("Send OTP").performClick()
        waitFor("Verify")
        type("OTP", stub.stub.otpFor(PHONE)!!)
        compose.onNodeWithText("Verify").performClick()
        waitFor("Offline")
    }
}
