package com.zalveren.rider.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One day of the earnings breakdown; day is an ISO date and money fields are whole paise.
 */
@Serializable
data class RiderDailyDto(
    val day: String,
    val deliveries: Int,
    @SerialName("earnings_paise") val earningsPaise: Long,
    @SerialName("distance_km") val distanceKm: Double,
    @SerialName("cash_collected_paise") val cashCollectedPaise: Long,
    @SerialName("settled_paise") val settledPaise: Long,
)
