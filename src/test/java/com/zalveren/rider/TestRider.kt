package com.zalveren.rider

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.zalveren.core.config.AppConfig
import com.zalveren.core.network.CoreApi
import com.zalveren.core.network.KycDocumentRequest
import com.zalveren.core.network.NetworkModule
import com.zalveren.core.network.OtpRequest
import com.zalveren.core.network.VerifyOtpRequest
import com.zalveren.core.network.ApiResult
import com.zalveren.core.session.SessionStore
import com.zalveren.core.session.SessionTokens
import com.zalveren.core.upload.PresignedUploader
import com.zalveren.core.upload.UploadPurpose
import com.zalveren.rider.data.remote.RiderApi
import com.zalveren.rider.data.remote.RiderProfileInput
import com.zalveren.stubs.ApiStub
import java.io.File
import kotlinx.coroutines.runBlocking

/**
 * Puts a rider into a given state through the app's own network code, before the activity starts:
 * signed in, onboarded, approved.
 */
object TestRider {
    const val PHONE = "9876543210"

    val context: Context get() = ApplicationProvider.getApplicationContext()
    val session get() = SessionStore(context)
    private val client get() = NetworkModule.okHttp(session)
    private val retrofit
        get() = NetworkModule.retrofit(AppConfig(BuildConfig.API_BASE_URL, "rider", true, ""), client, NetworkModule.json())
    val core: CoreApi get() = retrofit.create(CoreApi::class.java)
    val api: RiderApi get() = retrofit.create(RiderApi::class.java)

    /** A signed-in rider with no profile yet. */
    fun ApiStub.signIn(phone: String = PHONE) = runBlocking {
        core.requestOtp(OtpRequest(phone))
        val tokens = core.verifyOtp(VerifyOtpRequest(phone, otpFor(phone)!!))
        session.save(SessionTokens(tokens.accessToken, tokens.refreshToken))
    }

    /** A signed-in rider with a profile; with [approved], every document uploaded and KYC approved. */
    fun ApiStub.onboard(approved: Boolean = true, vehicleType: String = "motorcycle") = runBlocking {
        signIn()
        api.createProfile(RiderProfileInput("Ravi Kumar", vehicleType, "KA01AB1234", "DL0420110012345"))
        if (approved) {
            for (type in listOf("aadhaar", "selfie", "driving_license", "vehicle_rc")) {
                val up = PresignedUploader(context, core, client).upload(file(), UploadPurpose.KycDocument)
                api.addKycDocument(KycDocumentRequest(type, (up as ApiResult.Success).data.fileKey))
            }
            api.submitKyc()
        }
    }

    /** A small file to pick or upload. */
    fun file(): Uri = Uri.fromFile(File.createTempFile("doc", ".jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) })
}
