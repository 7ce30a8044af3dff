/*
 * Body sent to set a rider's availability, with is_online flag and optional coordinates.
 */
package com.zalveren.rider.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OnlineStatusRequest(
    @SerialName("is_online") val isOnline: Boolean,
    val lat: Double? = null,
    val lng: Double? = null,
)
