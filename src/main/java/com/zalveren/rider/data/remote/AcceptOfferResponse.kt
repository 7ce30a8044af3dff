/*
 * Decodes an accept-offer reply, reading the JSON key order_id into orderId.
 */
package com.zalveren.rider.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AcceptOfferResponse(
    @SerialName("order_id") val orderId: String,
)
