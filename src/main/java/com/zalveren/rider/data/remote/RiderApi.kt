/*
 * Declares the rider's HTTP calls as suspend functions that a Retrofit instance turns into
 * requests against its base URL. The calls follow a rider's work: profile and KYC setup, going
 * online and sending location pings, handling offers, then pickup and delivery confirmed with an
 * OTP body, and finally history and earnings. Each {id} segment is filled from the matching @Path
 * argument.
 */
package com.zalveren.rider.data.remote

import com.zalveren.core.network.ItemsResponse
import com.zalveren.core.network.KycDocumentDto
import com.zalveren.core.network.KycDocumentRequest
import com.zalveren.core.network.KycStatusResponse
import com.zalveren.core.network.OtpBody
import com.zalveren.core.network.PayoutAccountDto
import com.zalveren.core.network.PayoutAccountRequest
import com.zalveren.core.network.StatusResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Rider endpoints.
 */
interface RiderApi {

    // Profile.
    @GET("rider/profile")
    suspend fun profile(): RiderDto

    /**
     * POST creates the profile and PATCH on the same path updates it, both from the same input
     * type.
     */
    @POST("rider/profile")
    suspend fun createProfile(@Body body: RiderProfileInput): RiderDto

    @PATCH("rider/profile")
    suspend fun updateProfile(@Body body: RiderProfileInput): RiderDto

    @PUT("rider/payout-account")
    suspend fun savePayoutAccount(@Body body: PayoutAccountRequest): PayoutAccountDto

    // KYC.
    @POST("rider/kyc/documents")
    suspend fun addKycDocument(@Body body: KycDocumentRequest): KycDocumentDto

    @POST("rider/kyc/submit")
    suspend fun submitKyc(): KycStatusResponse

    // Availability + live location.
    @PUT("rider/status")
    suspend fun setStatus(@Body body: OnlineStatusRequest): OnlineStatusResponse

    /**
     * Declares no return type, so any reply body is dropped and the caller only learns whether the
     * call succeeded or threw.
     */
    @POST("rider/location")
    suspend fun postLocation(@Body body: LocationPing)

    // Assigned offers.
    @GET("rider/offers")
    suspend fun offers(): ItemsResponse<OfferDto>

    @POST("rider/offers/{id}/accept")
    suspend fun acceptOffer(@Path("id") id: String): AcceptOfferResponse

    @POST("rider/offers/{id}/reject")
    suspend fun rejectOffer(@Path("id") id: String)

    // Active job + lifecycle.
    @GET("rider/orders/active")
    suspend fun activeOrder(): ActiveOrderResponse

    @GET("rider/orders/{id}")
    suspend fun order(@Path("id") id: String): RiderOrderDto

    /**
     * Pickup and deliver take the same OtpBody shape and differ only in the path segment.
     */
    @POST("rider/orders/{id}/pickup")
    suspend fun pickup(@Path("id") id: String, @Body body: OtpBody): StatusResponse

    @POST("rider/orders/{id}/deliver")
    suspend fun deliver(@Path("id") id: String, @Body body: OtpBody): StatusResponse

    // History + earnings.
    @GET("rider/orders")
    suspend fun history(@Query("page") page: Int = 1): ItemsResponse<RiderHistoryItemDto>

    /**
     * Both dates go out as plain query strings, so the caller must supply them in the format the
     * server expects.
     */
    @GET("rider/earnings")
    suspend fun earnings(
        @Query("from") from: String,
        @Query("to") to: String,
    ): RiderEarningsDto
}
