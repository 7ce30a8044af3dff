/*
 * Holds one past delivery decoded by kotlinx.serialization, mapping snake_case JSON keys onto
 * Kotlin properties.
 */
package com.zalveren.rider.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only deliveredAt may be missing from the JSON; any other absent key makes decoding fail.
 */
@Serializable
data class RiderHistoryItemDto(
    val id: String,
    @SerialName("order_no") val orderNo: String,
    val status: String,
    @SerialName("payout_paise") val payoutPaise: Long,
    @SerialName("distance_km") val distanceKm: Double,
    @SerialName("delivered_at") val deliveredAt: String? = null,
    @SerialName("shop_name") val shopName: String,
)
