package com.zalveren.rider.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire DTO for a delivery offer.
 */
@Serializable
data class OfferDto(
  val id: String,
  @SerialName("order_id") val orderId: String,
  @SerialName("order_no") val orderNo: String,
  @SerialName("payout_paise") val payoutPaise: Long,
  @SerialName("pickup_distance_km") val pickupDistanceKm: Double,
  @SerialName("trip_distance_km") val tripDistanceKm: Double,
  @SerialName("total_distance_km") val totalDistanceKm: Double,
  /** Seconds left until the offer expires. */
  @SerialName("expires_in_seconds") val expiresInSeconds: Int,
  @SerialName("merchant_name") val merchantName: String,
  @SerialName("merchant_address") val merchantAddress: String? = null,
  @SerialName("merchant_lat") val merchantLat: Double,
  @SerialName("merchant_lng") val merchantLng: Double,
  @SerialName("customer_lat") val customerLat: Double,
  @SerialName("customer_lng") val customerLng: Double,
  @SerialName("customer_area") val customerArea: String? = null,
  @SerialName("payment_method") val paymentMethod: String,
  @SerialName("cash_to_collect_paise") val cashToCollectPaise: Long,
  @SerialName("item_count") val itemCount: Int? = null,
)
