/*
 * Describes a rider's earnings summary decoded from JSON, mapping snake_case keys onto properties
 * and keeping money amounts as whole paise in Long fields.
 */
package com.zalveren.rider.data.remote

import com.zalveren.core.network.PayoutDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only ratingAvg may be absent from the JSON, defaulting to 0.0; any other missing key makes
 * decoding fail.
 */
@Serializable
data class RiderEarningsDto(
    val deliveries: Int,
    @SerialName("earnings_paise") val earningsPaise: Long,
    @SerialName("distance_km") val distanceKm: Double,
    @SerialName("cash_collected_paise") val cashCollectedPaise: Long,
    @SerialName("unsettled_paise") val unsettledPaise: Long,
    @SerialName("rating_avg") val ratingAvg: Double = 0.0,
    val daily: List<RiderDailyDto>,
    val payouts: List<PayoutDto>
)
