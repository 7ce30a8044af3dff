/*
 * Holds onboarding form input and progress flags, and derives the required KYC documents and
 * whether submission is allowed from the vehicle type and the loaded rider.
 */
package com.zalveren.rider.ui.onboarding

import com.zalveren.rider.data.remote.RiderDto

data class RiderOnboardingState(
    val loading: Boolean = true,
    val rider: RiderDto? = null,
    val name: String = "",
    val vehicleType: String = "motorcycle",
    val vehicleNumber: String = "",
    val license: String = "",
    val holder: String = "",
    val account: String = "",
    val ifsc: String = "",
    val uploading: String? = null,
    val saving: Boolean = false,
    val error: String? = null,
) {
    val motorised: Boolean get() = vehicleType != "bicycle"
    /**
     * Any type but bicycle, including the default motorcycle, needs four documents, while a
     * bicycle needs two.
     */
    val requiredDocs: List<String>
        get() = if (motorised) listOf("aadhaar", "selfie", "driving_license", "vehicle_rc")
        else listOf("aadhaar", "selfie")

    fun docStatus(type: String): String? = rider?.kycDocuments?.firstOrNull { it.docType == type }?.status

    /** Everything uploaded and not rejected -> can submit for KYC. */
    val canSubmit: Boolean
        get() {
            rider ?: return false
            // Submission is blocked if no rider is loaded or any required document is missing or
            // rejected; any other status passes.
            return requiredDocs.all {
                val s = docStatus(it)
                s != null && s != "rejected"
            }
        }
}
