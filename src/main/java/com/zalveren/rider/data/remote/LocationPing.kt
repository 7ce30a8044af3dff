package com.zalveren.rider.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One position report. The readings a fix lacks stay null and are left out of the JSON.
 */
@Serializable
data class LocationPing(
    val lat: Double,
    val lng: Double,
    @SerialName("heading") val bearing: Double?,
    @SerialName("speed_mps") val speed: Double?,
    @SerialName("accuracy_m") val accuracyMeters: Double?,
)
