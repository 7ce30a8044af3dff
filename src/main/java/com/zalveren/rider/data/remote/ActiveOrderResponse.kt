/*
 * Wraps an optional order, which decodes to null when the field is absent.
 */
package com.zalveren.rider.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ActiveOrderResponse(
    val order: RiderOrderDto? = null,
)
