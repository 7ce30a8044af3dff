/*
 * Holds one order record decoded by kotlinx.serialization, with nested merchant, customer, address
 * and item data carried in other DTO types.
 */
package com.zalveren.rider.data.remote

import com.zalveren.core.network.OrderItemDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RiderOrderDto(
    val id: String,
    @SerialName("order_no") val orderNo: String,
    val status: String,
    @SerialName("payment_method") val paymentMethod: String,
    @SerialName("total_amount_paise") val totalAmountPaise: Long,
    @SerialName("delivery_pin_lat") val deliveryPinLat: Double,
    @SerialName("delivery_pin_lng") val deliveryPinLng: Double,
    @SerialName("delivery_address") val deliveryAddress: DeliveryAddressDto,
    @SerialName("customer_note") val customerNote: String? = null,
    val merchant: StopDto,
    val customer: CustomerContactDto,
    val items: List<OrderItemDto>,
    @SerialName("payout_paise") val payoutPaise: Long,
    @SerialName("cash_to_collect_paise") val cashToCollectPaise: Long,
    @SerialName("next_step") val nextStep: String,
)
