/*
 * Models a rider record exchanged with the remote service, with kotlinx.serialization mapping
 * snake_case JSON keys onto Kotlin properties.
 */
package com.zalveren.rider.data.remote

import com.zalveren.core.network.KycDocumentDto
import com.zalveren.core.network.PayoutAccountDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if id, name, phone, vehicle_type, kyc_status or is_online is missing. Absent
 * optional keys fall back to their defaults: a rating of 0.0, an empty document list, or null.
 */
@Serializable
data class RiderDto(
    val id: String,
    val name: String,
    val phone: String,
    @SerialName("vehicle_type") val vehicleType: String,
    @SerialName("vehicle_number") val vehicleNumber: String? = null,
    @SerialName("driving_license_no") val drivingLicenseNo: String? = null,
    @SerialName("kyc_status") val kycStatus: String,
    @SerialName("kyc_rejection_reason") val kycRejectionReason: String? = null,
    @SerialName("is_online") val isOnline: Boolean,
    @SerialName("rating_avg") val ratingAvg: Double = 0.0,
    @SerialName("kyc_documents") val kycDocuments: List<KycDocumentDto> = emptyList(),
    @SerialName("payout_account") val payoutAccount: PayoutAccountDto? = null,
)
