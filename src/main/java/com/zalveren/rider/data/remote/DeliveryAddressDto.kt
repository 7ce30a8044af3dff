/*
 * Four optional address texts; a key missing from the JSON decodes to null.
 */
package com.zalveren.rider.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class DeliveryAddressDto(
    val line1: String? = null,
    val landmark: String? = null,
    val city: String? = null,
    val pincode: String? = null,
)
