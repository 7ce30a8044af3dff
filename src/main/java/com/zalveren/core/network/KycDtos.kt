package com.zalveren.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** An uploaded KYC document; status is "uploaded", "approved" or "rejected". */
@Serializable
data class KycDocumentDto(
    val id: String,
    @SerialName("doc_type") val docType: String,
    val status: String,
    @SerialName("file_key") val fileKey: String? = null,
)

/** Records an uploaded file (by its key) as a KYC document of the given type. */
@Serializable
data class KycDocumentRequest(
    @SerialName("doc_type") val type: String,
    @SerialName("file_key") val key: String,
)

/** kyc_status is "pending" until submitted, then "approved" or "rejected". */
@Serializable
data class KycStatusResponse(@SerialName("kyc_status") val kycStatus: String)
