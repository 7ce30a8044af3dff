/*
 * Describes one stop decoded from JSON with kotlinx.serialization, mapping snake_case keys onto
 * Kotlin properties.
 */
package com.zalveren.rider.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a stop missing any key still decodes without error.
 */
@Serializable
data class StopDto(
    @SerialName("shop_name") val shopName: String? = null,
    @SerialName("address_text") val addressText: String? = null,
    @SerialName("pin_lat") val pinLat: Double? = null,
    @SerialName("pin_lng") val pinLng: Double? = null,
    val phone: String? = null,
)
