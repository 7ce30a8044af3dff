package com.zalveren.rider

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule(order = 0) val stub = StubRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnLoginWithoutSession() {
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Send OTP").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Phone number").assertIsDisplayed()
    }
}
