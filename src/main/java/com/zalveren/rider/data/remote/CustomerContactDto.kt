/*
 * Holds a customer's name and phone, each null when absent from the JSON.
 */
package com.zalveren.rider.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class CustomerContactDto(
    val name: String? = null,
    val phone: String? = null,
)
