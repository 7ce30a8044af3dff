/*
 * RiderHost: the stand-in for the rider's phone, used by the README's start. Under Robolectric it
 * starts ApiStub (the backend's stand-in) on 127.0.0.1, points the app at it through
 * -Dzalveren.apiBaseUrl, launches MainActivity through RiderApp and the real Hilt component, does
 * what the rider's fingers, GPS and file picker would (the steps given in -Dsteps), and leaves the
 * screen in target/host/screen.png and its text in target/host/screen.txt. As the phone would, it
 * runs the services that the app starts and stops.
 *
 * Steps, separated by ';':
 *   click:TEXT        scrolls to and taps the element showing TEXT (or described as TEXT)
 *   type:LABEL=VALUE  types VALUE into the field labelled LABEL
 *   otp:PHONE         types the sign-in code that the stub printed for PHONE into the "OTP" field
 *   toggle            flips the first switch (Home's online switch)
 *   grant             grants location and notification permissions
 *   gps:LAT,LNG       a GPS fix
 *   pick:FILE         answers the open file picker with FILE
 *   push:TYPE         a push notification's intent, with the extra type=TYPE
 *   payout:PHONE      the back office settles the earnings of the rider signed in as PHONE
 *   scroll:TEXT       scrolls the screen's list until TEXT shows
 *   wait:TEXT         waits until TEXT shows
 *   gone:TEXT         waits until TEXT no longer shows
 *   sleep:SECONDS     lets SECONDS pass
 *   back              the back button
 */
package com.zalveren.stubs

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.zalveren.rider.MainActivity
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RiderHost {
    private val stub = ApiStub()
    private val services = mutableMapOf<String, ServiceController<out Service>>()

    @get:Rule(order = 0) val server = object : ExternalResource() {
        override fun before() {
            System.setProperty("zalveren.apiBaseUrl", stub.start(Integer.getInteger("stub.port", 0)))
        }
        override fun after() = stub.stop()
    }

    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        for (step in System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            println("[host] $step")
            val (verb, arg) = (step.split(':', limit = 2) + "").let { it[0] to it[1] }
            when (verb) {
                "click" -> {
                    waitFor(arg)
                    compose.onAllNodes(hasText(arg).or(hasContentDescription(arg)))[0]
                        .apply { runCatching { performScrollTo() } }.performClick()
                }
                "type" -> arg.split('=', limit = 2).let { (label, value) -> field(label).performTextReplacement(value) }
                "otp" -> field("OTP").performTextReplacement(stub.otpFor(arg) ?: error("no code sent to $arg"))
                "toggle" -> compose.onAllNodes(isToggleable())[0].performClick()
                "grant" -> shadowOf(compose.activity.application).grantPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.POST_NOTIFICATIONS,
                )
                "gps" -> gps(arg.split(',').map { it.trim().toDouble() })
                "pick" -> shadowOf(compose.activity).apply {
                    receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(arg).absoluteFile)))
                }
                "push" -> compose.runOnUiThread {
                    Activity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java)
                        .apply { isAccessible = true }
                        .invoke(compose.activity, Intent().putExtra("type", arg))
                }
                "payout" -> println("[host] payout: ${stub.payout(arg) ?: "nothing to settle"}")
                "scroll" -> compose.onNode(hasScrollAction()).performScrollToNode(hasText(arg))
                "wait" -> waitFor(arg)
                "gone" -> compose.waitUntil(20_000) { shown(arg).isEmpty() }
                "sleep" -> repeat(arg.toInt() * 10) {
                    Thread.sleep(100)
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                    compose.mainClock.advanceTimeBy(100)
                    compose.waitForIdle()
                }
                "back" -> compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
                else -> error("unknown step: $step")
            }
            compose.waitForIdle()
            runServices()
        }
        Thread.sleep(500)
        compose.waitForIdle()
        save(File("target/host").apply { mkdirs() })
    }

    private fun shown(text: String) = compose.onAllNodes(hasText(text).or(hasContentDescription(text))).fetchSemanticsNodes()

    private fun waitFor(text: String) = compose.waitUntil(20_000) { shown(text).isNotEmpty() }

    private fun field(label: String) = compose.onAllNodes(hasText(label).and(hasSetTextAction()))[0]

    private fun gps(latLng: List<Double>) {
        val lm = compose.activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = latLng[0]; longitude = latLng[1]; accuracy = 5f; time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    @Suppress("UNCHECKED_CAST")
    private fun runServices() {
        val app = shadowOf(compose.activity.application)
        generateSequence { app.nextStartedService }.forEach { intent ->
            val name = intent.component!!.className
            services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create() }
                .withIntent(intent).startCommand(0, 1)
        }
        generateSequence { app.nextStoppedService }.forEach { services.remove(it.component!!.className)?.destroy() }
    }

    private fun save(dir: File) {
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        compose.runOnUiThread { view.draw(Canvas(bitmap)) }
        File(dir, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val lines = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { lines += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { lines += "[${it.text}]" }
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { lines += "($it)" }
            node.children.forEach(::walk)
        }
        compose.onAllNodes(isRoot()).fetchSemanticsNodes(atLeastOneRootRequired = true).forEach(::walk)
        compose.activity.getSystemService(NotificationManager::class.java).activeNotifications.forEach {
            lines += "[notification] " + it.notification.extras.getString(Notification.EXTRA_TITLE)
        }
        File(dir, "screen.txt").writeText(lines.joinToString("\n", postfix = "\n"))
        println("[host] screen: ${File(dir, "screen.png").absolutePath}\n" + lines.joinToString("\n"))
    }
}
