/*
 * Keeps the rider's server state and a local database in step. Each call goes through apiCall, and
 * only a successful result is written to the local profile, active-delivery or pending-location
 * tables, which the UI reads through the exposed flows. Location pings that fail for want of a
 * network are queued locally and uploaded after the next live ping succeeds. Logout ends the
 * server session as far as it can, then wipes the local session and every table.
 */
package com.zalveren.rider.data.repo

import com.zalveren.core.network.ApiResult
import com.zalveren.core.network.CoreApi
import com.zalveren.core.network.KycDocumentDto
import com.zalveren.core.network.KycDocumentRequest
import com.zalveren.core.network.KycStatusResponse
import com.zalveren.core.network.OtpBody
import com.zalveren.core.network.PayoutAccountDto
import com.zalveren.core.network.PayoutAccountRequest
import com.zalveren.core.network.RefreshRequest
import com.zalveren.core.network.StatusResponse
import com.zalveren.core.network.apiCall
import com.zalveren.core.session.SessionStore
import com.zalveren.rider.data.local.ActiveDeliveryEntity
import com.zalveren.rider.data.local.PendingLocationEntity
import com.zalveren.rider.data.local.RiderDatabase
import com.zalveren.rider.data.local.RiderProfileEntity
import com.zalveren.rider.data.remote.AcceptOfferResponse
import com.zalveren.rider.data.remote.LocationPing
import com.zalveren.rider.data.remote.OfferDto
import com.zalveren.rider.data.remote.OnlineStatusRequest
import com.zalveren.rider.data.remote.OnlineStatusResponse
import com.zalveren.rider.data.remote.RiderApi
import com.zalveren.rider.data.remote.RiderDto
import com.zalveren.rider.data.remote.RiderEarningsDto
import com.zalveren.rider.data.remote.RiderHistoryItemDto
import com.zalveren.rider.data.remote.RiderOrderDto
import com.zalveren.rider.data.remote.RiderProfileInput

import java.time.LocalDate

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

/**
 * One shared instance, so every caller reads and writes the same tables and the same ping queue.
 */
@Singleton
class RiderRepository @Inject constructor(
    private val api: RiderApi,
    private val coreApi: CoreApi,
    private val db: RiderDatabase,
    private val session: SessionStore,
) {
    /**
     * Emits null until a profile has been cached, and again after logout clears the tables.
     */
    val profile: Flow<RiderProfileEntity?> = db.profile().observe()
    val activeDelivery: Flow<ActiveDeliveryEntity?> = db.activeDelivery().observe()

    // ── Profile ───────────────────────────────────────────────────────────────

    suspend fun refreshProfile(): ApiResult<RiderDto> = apiCall { api.profile() }.also { result ->
        if (result is ApiResult.Success) {
            // A failed refresh leaves the previously cached profile untouched.
            cacheProfile(result.data)
        }
    }

    suspend fun createProfile(input: RiderProfileInput): ApiResult<RiderDto> =
        apiCall { api.createProfile(input) }.also { result ->
            if (result is ApiResult.Success) {
                cacheProfile(result.data)
            }
        }

    suspend fun updateProfile(input: RiderProfileInput): ApiResult<RiderDto> =
        apiCall { api.updateProfile(input) }.also { result ->
            if (result is ApiResult.Success) {
                cacheProfile(result.data)
            }
        }

    suspend fun addKycDocument(type: String, key: String): ApiResult<KycDocumentDto> =
        apiCall { api.addKycDocument(KycDocumentRequest(type, key)) }

    suspend fun submitKyc(): ApiResult<KycStatusResponse> =
        apiCall { api.submitKyc() }

    suspend fun savePayout(req: PayoutAccountRequest): ApiResult<PayoutAccountDto> =
        apiCall { api.savePayoutAccount(req) }

    /**
     * Stores only the fields the app shows offline. The upsert replaces an existing row with the
     * same id rather than adding a second one.
     */
    private suspend fun cacheProfile(r: RiderDto) {
        db.profile().upsert(
            RiderProfileEntity(
                id = r.id,
                name = r.name,
                vehicleType = r.vehicleType,
                kycStatus = r.kycStatus,
                isOnline = r.isOnline,
                ratingAvg = r.ratingAvg,
            ),
        )
    }

    // ── Online / location ─────────────────────────────────────────────────────

    suspend fun setOnline(online: Boolean, lat: Double?, lng: Double?): ApiResult<OnlineStatusResponse> =
        apiCall { api.setStatus(OnlineStatusRequest(isOnline = online, lat = lat, lng = lng)) }.also { result ->
            if (result is ApiResult.Success) {
                // Caches the isOnline value the server returned, not the requested one, so a
                // refused switch does not show as online.
                db.profile().setOnline(result.data.isOnline)
            }
        }

    /**
     * Returns true only when the live ping itself was accepted. Queued pings are retried only in
     * that case, so a backlog waits until a live ping gets through.
     */
    suspend fun reportLocation(ping: LocationPing, recordedAt: Long): Boolean {
        val sent = apiCall { api.postLocation(ping) }
        if (sent is ApiResult.Success) {
            // The network is back, so the queued pings are uploaded, oldest first. The queue is
            // cleared unless one of them fails for want of a network again; a ping that the server
            // refuses is dropped, as a refused live ping is never queued.
            val unsent = db.pendingLocations().all().any { p ->
                val r = apiCall { api.postLocation(LocationPing(p.lat, p.lng, p.heading, p.speedMps, p.accuracyM)) }
                (r as? ApiResult.Failure)?.error?.isNetwork == true
            }
            // any stops at the first queued ping that fails for want of a network, so later pings
            // are not tried in that pass and the queue is kept.
            if (!unsent) db.pendingLocations().clear()
            return true
        }
        // Reached only when the live ping was not a Success.
        val error = (sent as ApiResult.Failure).error
        // Keep the ping for a later upload when the network is unavailable.
        if (error.isNetwork) {
            db.pendingLocations().add(
                PendingLocationEntity(
                    lat = ping.lat, lng = ping.lng, heading = ping.bearing,
                    speedMps = ping.speed, accuracyM = ping.accuracyMeters, recordedAt = recordedAt,
                ),
            )
            // Trimmed after every insert, so a long outage cannot grow the queue without limit.
            db.pendingLocations().trim()
        }
        // Checked separately from isNetwork, so a failure with code OFFLINE marks the cached
        // profile offline whether or not the ping was queued.
        if (error.code == "OFFLINE") {
            db.profile().setOnline(false)
        }
        // Also false when the ping was queued. Callers cannot tell a queued ping from a dropped
        // one by the return value.
        return false
    }

    // ── Offers ────────────────────────────────────────────────────────────────

    suspend fun offers(): ApiResult<List<OfferDto>> = apiCall { api.offers().items }

    suspend fun acceptOffer(id: String): ApiResult<AcceptOfferResponse> =
        apiCall { api.acceptOffer(id) }.also { result ->
            if (result is ApiResult.Success) {
                // Refetches the active order so the cached delivery shows the accepted offer. The
                // refresh result is ignored, so the accept result is returned even if the refresh
                // fails.
                refreshActive()
            }
        }

    suspend fun rejectOffer(id: String): ApiResult<Unit> = apiCall { api.rejectOffer(id) }

    // ── Active delivery ───────────────────────────────────────────────────────

    suspend fun refreshActive(): ApiResult<RiderOrderDto?> =
        apiCall { api.activeOrder().order }.also { result ->
            if (result is ApiResult.Success) {
                // A null order from the server means no delivery is in progress. The cached row is
                // then cleared, so the activeDelivery flow emits null.
                val o = result.data
                if (o == null) {
                    db.activeDelivery().clear()
                } else {
                    db.activeDelivery().upsert(o.toEntity())
                }
            }
        }

    suspend fun pickup(orderId: String, otp: String): ApiResult<StatusResponse> =
        apiCall { api.pickup(orderId, OtpBody(otp)) }.also { result ->
            if (result is ApiResult.Success) {
                // Refetches rather than editing the cached row, so status and nextStep come from
                // the server after pickup.
                refreshActive()
            }
        }

    suspend fun deliver(orderId: String, otp: String): ApiResult<StatusResponse> =
        apiCall { api.deliver(orderId, OtpBody(otp)) }.also { result ->
            if (result is ApiResult.Success) {
                // Cleared without a refetch. A finished delivery has no active order left to show.
                db.activeDelivery().clear()
            }
        }

    // ── Earnings / history ────────────────────────────────────────────────────

    suspend fun earnings(from: LocalDate, to: LocalDate): ApiResult<RiderEarningsDto> =
        apiCall { api.earnings(from.toString(), to.toString()) }

    /**
     * Results are not cached, so each call goes to the network.
     */
    suspend fun history(): ApiResult<List<RiderHistoryItemDto>> =
        apiCall { api.history().items }

    // ── Logout ────────────────────────────────────────────────────────────────

    suspend fun logout() {
        // Done only when tokens exist. runCatching swallows any failure of the server logout, so
        // the local cleanup below still runs when offline.
        session.current()?.let { tokens ->
            runCatching { coreApi.logout(RefreshRequest(tokens.refreshToken)) }
        }
        // The session is cleared before the tables, so the stored tokens are gone even if clearing
        // the database fails.
        session.clear()
        // Wipes every table, including queued location pings that were never uploaded.
        withContext(Dispatchers.IO) { db.clearAllTables() }
    }

    // ── Mappers ───────────────────────────────────────────────────────────────

    private fun RiderOrderDto.toEntity() = ActiveDeliveryEntity(
        orderId = id,
        orderNo = orderNo,
        status = status,
        nextStep = nextStep,
        merchantName = merchant.shopName ?: "Shop",
        merchantAddress = merchant.addressText,
        merchantPhone = merchant.phone,
        merchantLat = merchant.pinLat ?: deliveryPinLat,
        merchantLng = merchant.pinLng ?: deliveryPinLng,
        customerName = customer.name,
        customerPhone = customer.phone,
        customerAddress = listOfNotNull(
            deliveryAddress.line1, deliveryAddress.landmark, deliveryAddress.city, deliveryAddress.pincode,
        ).joinToString(", "),
        customerNote = customerNote,
        customerLat = deliveryPinLat,
        customerLng = deliveryPinLng,
        itemCount = items.sumOf { it.qty },
        payoutPaise = payoutPaise,
        cashToCollectPaise = cashToCollectPaise,
    )
}
