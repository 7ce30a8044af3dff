/*
 * Tests RiderOnboardingViewModel and its state rules with a rider who is signed in but has no
 * profile on the server yet. The view model is built lazily on the shared test API, database and
 * PresignedUploader, and its first use waits until loading ends. server() reads the rider's
 * profile back from the stub, giving null when that call fails. The tests cover profile
 * validation, creating and then updating the profile, which documents each vehicle type needs, and
 * a failed document upload.
 */
package com.zalveren.rider

import android.net.Uri
import android.os.Looper
import com.zalveren.core.network.KycDocumentDto
import com.zalveren.core.network.NetworkModule
import com.zalveren.core.upload.PresignedUploader
import com.zalveren.rider.TestRider.onboard
import com.zalveren.rider.TestRider.signIn
import com.zalveren.rider.data.remote.RiderDto
import com.zalveren.rider.data.repo.RiderRepository
import com.zalveren.rider.di.AppModule
import com.zalveren.rider.ui.onboarding.RiderOnboardingState
import com.zalveren.rider.ui.onboarding.RiderOnboardingViewModel
import java.io.File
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

@RunWith(RobolectricTestRunner::class)
class OnboardingRulesTest {
    /**
     * signIn rather than onboard, so the server has no rider profile until a test saves one.
     */
    @get:Rule val stub = StubRule { signIn() }

    private val db by lazy { AppModule.database(TestRider.context) }
    private val vm by lazy {
        val core = TestRider.core
        RiderOnboardingViewModel(
            RiderRepository(TestRider.api, core, db, TestRider.session),
            PresignedUploader(TestRider.context, core, NetworkModule.okHttp(TestRider.session)),
        ).also { v -> awaitMain { !v.state.value.loading } }
    }
    private val state get() = vm.state.value

    private fun server() = runBlocking { runCatching { TestRider.api.profile() }.getOrNull() }

    @Test
    fun saveProfileRefusesShortNameAndMotorisedWithoutPapersButNotBicycle() {
        // A one-letter name fails before the vehicle papers are checked.
        vm.edit { copy(name = "R", vehicleNumber = "KA01AB1234", license = "DL1") }
        vm.saveProfile()
        assertEquals("Enter your full name", state.error)
        assertFalse(state.saving)
        // A blank license counts as missing when the vehicle type is not bicycle.
        vm.edit { copy(name = "Ravi", license = " ") }
        vm.saveProfile()
        assertEquals("Vehicle number and driving license are required", state.error)
        assertFalse(state.saving)
        // Pending main-looper work is run before checking the server, so a request sent by either
        // save would already show up there.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(server())

        // A bicycle needs neither vehicle number nor license, and this save reaches the server.
        vm.edit { copy(vehicleType = "bicycle", vehicleNumber = "", license = "") }
        vm.saveProfile()
        awaitMain { !state.saving }
        assertNull(state.error)
        assertEquals("bicycle", server()?.vehicleType)
    }

    @Test
    fun firstSaveCreatesTheProfileAndLaterSavesUpdateIt() {
        // The vehicle number is sent as "KA01AB1234": upper-cased with its spaces removed.
        vm.edit { copy(name = "Ravi Kumar", vehicleNumber = "ka01 ab 1234", license = "DL1") }
        vm.saveProfile()
        awaitMain { state.rider != null }
        assertEquals("KA01AB1234", server()?.vehicleNumber)

        vm.edit { copy(name = "Ravi K") }
        vm.saveProfile()
        awaitMain { !state.saving }
        assertNull(state.error)
        assertEquals("Ravi K", server()?.name)
        // The update also reaches the cached profile.
        assertEquals("Ravi K", runBlocking { db.profile().observe().first()?.name })
    }

    @Test
    fun requiredDocsFollowTheVehicleAndARejectedDocBlocksSubmit() {
        fun rider(vararg docs: Pair<String, String>) = RiderDto(
            "r", "Ravi", TestRider.PHONE, "bicycle", kycStatus = "pending", isOnline = false,
            kycDocuments = docs.map { (type, status) -> KycDocumentDto(type, type, status) },
        )
        // A bicycle needs only aadhaar and selfie, and both uploaded and approved count toward
        // submitting.
        val bike = RiderOnboardingState(vehicleType = "bicycle", rider = rider("aadhaar" to "uploaded", "selfie" to "approved"))
        assertEquals(listOf("aadhaar", "selfie"), bike.requiredDocs)
        assertTrue(bike.canSubmit)
        // Without a rider record nothing can be submitted.
        assertFalse(bike.copy(rider = null).canSubmit)

        val scooter = bike.copy(vehicleType = "scooter")
        // A scooter adds the driving license and the vehicle RC.
        assertEquals(listOf("aadhaar", "selfie", "driving_license", "vehicle_rc"), scooter.requiredDocs)
        assertFalse(scooter.canSubmit)
        val papers = arrayOf("aadhaar" to "uploaded", "selfie" to "uploaded", "driving_license" to "approved")
        assertTrue(scooter.copy(rider = rider(*papers, "vehicle_rc" to "uploaded")).canSubmit)
        // One rejected document blocks submitting even when all the others are present.
        assertFalse(scooter.copy(rider = rider(*papers, "vehicle_rc" to "rejected")).canSubmit)
    }

    @Test
    fun failedUploadShowsItsMessageAndRecordsNoDocument() {
        stub.stub.onboard(approved = false)
        // The temporary file has no bytes.
        val empty = Uri.fromFile(File.createTempFile("empty", ".jpg"))
        vm.upload("aadhaar", empty)
        // uploading names the document as soon as upload is called, before any work finishes.
        assertEquals("aadhaar", state.uploading)
        awaitMain { state.uploading == null }
        assertEquals("The upload is empty", state.error)
        // The refused upload left no document on the rider.
        assertTrue(server()!!.kycDocuments.isEmpty())
    }
}
