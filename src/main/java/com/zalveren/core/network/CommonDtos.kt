package com.zalveren.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A bare acknowledgement such as `{"status":"ok"}`. */
@Serializable
data class StatusResponse(val status: String)

/** A list wrapped as `{"items": [...]}`. */
@Serializable
data class ItemsResponse<T>(val items: List<T>)

/** The OTP a pickup or a delivery is confirmed with. */
@Serializable
data class OtpBody(val otp: String)

/** One line of an order; the price is whole paise. */
@Serializable
data class OrderItemDto(
    val name: String,
    val qty: Int,
    @SerialName("price_paise") val pricePaise: Long,
)
