/*
 * Drives MainActivity with Compose UI tests under Robolectric against the API stub. The rules run
 * in a fixed order: TestName first, then the stub is reset and seeded, then the activity launches.
 * The first test walks the onboarding flow: profile, four document uploads, payout account and KYC
 * submit. After each step it checks the server through the app's own RiderApi. The second test
 * starts as an approved rider and edits the name from the home menu's Profile screen.
 */
package com.zalveren.rider

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.zalveren.rider.TestRider.onboard
import com.zalveren.rider.TestRider.signIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestName
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    @get:Rule(order = -1) val test = TestName()
    /**
     * The setup reads test.methodName, which is why TestName has the lower order. Tests whose
     * names start with "home" get a fully onboarded, approved rider; every other test gets a
     * signed-in rider with no profile.
     */
    @get:Rule(order = 0) val stub = StubRule { if (test.methodName.startsWith("home")) onboard() else signIn() }
    /**
     * Order 1 makes the activity start only after the stub state and session tokens are in place,
     * so the app's first server answers already reflect them.
     */
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Waits up to 20 s for at least count nodes whose text equals text exactly; count lets the
     * upload loop wait for the i-th "uploaded" label rather than the first.
     */
    private fun waitFor(text: String, count: Int = 1) = compose.waitUntil(20_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().size >= count
    }
    /**
     * Finds the editable field by its label text and replaces its whole content, so any prefilled
     * value is overwritten rather than appended to.
     */
    private fun type(label: String, value: String) =
        compose.onNode(hasText(label) and hasSetTextAction()).performScrollTo().performTextReplacement(value)
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()
    /**
     * Uses the session tokens that the rule's signIn saved, so it reads the same rider the app is
     * signed in as.
     */
    private fun server() = runBlocking { TestRider.api.profile() }

    @Test
    fun onboardsProfileDocumentsPayoutAndSubmitsToHome() {
        waitFor("Save profile")
        // The first click comes before any field is filled, and the next line expects the "Enter
        // your full name" prompt in answer.
        click("Save profile")
        waitFor("Enter your full name")
        type("Full name", "Ravi Kumar")
        type("Vehicle number", "KA01AB1234")
        type("Driving licence number", "DL0420110012345")
        click("Save profile")
        waitFor("KYC documents")
        assertEquals("KA01AB1234", server().vehicleNumber)
        // The submit button must stay disabled while documents and the payout account are still
        // missing.
        compose.onNodeWithText("Submit for KYC").assertIsNotEnabled()

        listOf("Aadhaar", "Selfie", "Driving licence", "Vehicle RC").forEachIndexed { i, doc ->
            click("Upload $doc")
            // The shadow captures the intent the upload button started for a result and answers it
            // with RESULT_OK, carrying a temporary file's Uri as data, as a picker would.
            shadowOf(compose.activity).apply {
                receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(TestRider.file()))
            }
            // Earlier documents still show "uploaded", so the i-th upload is done once i + 1 such
            // labels exist.
            waitFor("uploaded", i + 1)
        }
        assertEquals(4, server().kycDocuments.size)

        type("Account holder", "Ravi Kumar")
        type("Account number", "123456789012")
        type("IFSC", "ABCD0123456")
        click("Save payout account")
        // The saved summary shows only the last four digits of 123456789012, giving ••••9012.
        waitFor("Saved: Ravi Kumar ••••9012")
        assertEquals("ABCD0123456", server().payoutAccount?.ifsc)

        compose.onNodeWithText("Submit for KYC").performScrollTo().assertIsEnabled().performClick()
        // Reaching home is detected by the "Menu" content description appearing after the submit.
        compose.waitUntil(20_000) { compose.onAllNodes(hasContentDescription("Menu")).fetchSemanticsNodes().isNotEmpty() }
        assertEquals("approved", server().kycStatus)
    }

    @Test
    fun homeMenuProfileEditsTheSavedProfile() {
        compose.waitUntil(20_000) { compose.onAllNodes(hasContentDescription("Menu")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasContentDescription("Menu")).performClick()
        compose.onNodeWithText("Profile").performClick()
        compose.waitUntil(20_000) {
            compose.onAllNodes(hasText("KA01AB1234") and hasSetTextAction()).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNode(hasText("Ravi Kumar") and hasSetTextAction()).assertExists()
        type("Full name", "Ravi Kumar Singh")
        click("Save profile")
        // The main looper is idled inside the condition so that pending main-thread work for the
        // save can run while the server's name is polled.
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); server().name == "Ravi Kumar Singh" }
    }
}
