package com.zalveren.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PayoutAccountRequest(
    @SerialName("account_holder") val holder: String,
    @SerialName("account_number") val account: String,
    val ifsc: String,
)

/** The saved bank account; only the last four digits of the number come back. */
@Serializable
data class PayoutAccountDto(
    @SerialName("account_holder") val holder: String,
    @SerialName("account_last4") val accountLast4: String,
    val ifsc: String,
)

/** A payout made; the amount is whole paise. */
@Serializable
data class PayoutDto(
    val id: String,
    @SerialName("amount_paise") val amountPaise: Long,
    val method: String,
    val reference: String? = null,
    @SerialName("paid_at") val paidAt: String? = null,
)
