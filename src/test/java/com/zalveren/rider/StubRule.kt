package com.zalveren.rider

import com.zalveren.stubs.ApiStub
import org.junit.rules.ExternalResource

/**
 * Runs the API stand-in on 127.0.0.1 for the tests: started once per class loader, with
 * BuildConfig.API_BASE_URL pointed at it, back to its seed before each test, then [setup] (for
 * example a signed-in rider, see TestRider) before the activity starts.
 */
class StubRule(private val setup: ApiStub.() -> Unit = {}) : ExternalResource() {
    val stub: ApiStub get() = shared

    override fun before() {
        shared.reset()
        shared.clock = System::currentTimeMillis
        shared.setup()
    }

    private companion object {
        val shared: ApiStub by lazy {
            ApiStub().also { System.setProperty("zalveren.apiBaseUrl", it.start()) }
        }
    }
}
