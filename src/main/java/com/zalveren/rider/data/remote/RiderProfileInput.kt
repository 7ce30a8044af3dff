/*
 * Carries rider profile fields for JSON, with snake_case keys mapped onto Kotlin properties.
 */
package com.zalveren.rider.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * name and vehicleType are required when decoding; the vehicle number and licence number default
 * to null.
 */
@Serializable
data class RiderProfileInput(
    val name: String,
    @SerialName("vehicle_type") val vehicleType: String,
    @SerialName("vehicle_number") val vehicleNumber: String? = null,
    @SerialName("driving_license_no") val drivingLicenseNo: String? = null,
)
