package com.zalveren.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import retrofit2.http.Body
import retrofit2.http.POST

/** Endpoints shared by every app: sign-in, logout and upload presigning. */
interface CoreApi {

    @POST("auth/otp/request")
    suspend fun requestOtp(@Body body: OtpRequest): StatusResponse

    @POST("auth/otp/verify")
    suspend fun verifyOtp(@Body body: VerifyOtpRequest): TokenResponse

    @POST("auth/logout")
    suspend fun logout(@Body body: RefreshRequest): StatusResponse

    /** Returns an absolute URL to PUT the file to, and the key that names it afterwards. */
    @POST("uploads/presign")
    suspend fun presignUpload(@Body body: PresignRequest): PresignedUpload
}

@Serializable
data class OtpRequest(val phone: String)

@Serializable
data class VerifyOtpRequest(val phone: String, val otp: String)

@Serializable
data class TokenResponse(
    @SerialName("access_token") val accessToken: String,
    @SerialName("refresh_token") val refreshToken: String,
)

@Serializable
data class RefreshRequest(@SerialName("refresh_token") val refreshToken: String)

@Serializable
data class PresignRequest(
    val purpose: String,
    @SerialName("content_type") val contentType: String,
)

@Serializable
data class PresignedUpload(
    @SerialName("upload_url") val uploadUrl: String,
    @SerialName("file_key") val fileKey: String,
)
