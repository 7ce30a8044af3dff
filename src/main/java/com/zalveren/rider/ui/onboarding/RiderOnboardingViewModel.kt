/*
 * Drives a rider onboarding screen. It loads the rider profile from the repository into a single
 * state flow and lets the UI change fields through edit. It then sends profile, KYC document,
 * payout and submission requests. Each write path reloads the profile when it finishes, and
 * saveProfile does so only on success, so the state follows the server after a change. A failed
 * call's message is put in the error field, and the next edit clears it.
 */
package com.zalveren.rider.ui.onboarding

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalveren.core.network.ApiResult
import com.zalveren.core.network.PayoutAccountRequest
import com.zalveren.core.upload.PresignedUploader
import com.zalveren.core.upload.UploadPurpose
import com.zalveren.rider.data.remote.RiderProfileInput
import com.zalveren.rider.data.repo.RiderRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

class RiderOnboardingViewModel @Inject constructor(
    private val repo: RiderRepository,
    private val uploader: PresignedUploader,
) : ViewModel() {

    val state = MutableStateFlow(RiderOnboardingState())

    init { load() }

    fun load(): Job = viewModelScope.launch {
        when (val r = repo.refreshProfile()) {
            is ApiResult.Success -> state.update { s ->
                val rider = r.data
                // The nullable vehicle number and license become empty strings, which the blank
                // checks in saveProfile treat as missing.
                s.copy(loading = false, rider = rider, name = rider.name, vehicleType = rider.vehicleType,
                    vehicleNumber = rider.vehicleNumber.orEmpty(), license = rider.drivingLicenseNo.orEmpty())
            }
            // A rider who has not onboarded yet is not shown as an error.
            is ApiResult.Failure -> state.update { it.copy(loading = false,
                error = r.error.message.takeIf { _ -> r.error.code != "RIDER_NOT_ONBOARDED" }) }
        }
    }

    // Any edit clears the current error.
    fun edit(t: RiderOnboardingState.() -> RiderOnboardingState) { state.update { it.t().copy(error = null) } }

    fun saveProfile() {
        val s = state.value
        // A failed check sets the error and returns before any network call or saving flag is set.
        if (s.name.length < 2) return state.update { it.copy(error = "Enter your full name") }
        if (s.motorised && (s.vehicleNumber.isBlank() || s.license.isBlank()))
            return state.update { it.copy(error = "Vehicle number and driving license are required") }
        val input = RiderProfileInput(
            name = s.name.trim(), vehicleType = s.vehicleType,
            vehicleNumber = s.vehicleNumber.uppercase().replace(" ", "").ifBlank { null },
            drivingLicenseNo = s.license.uppercase().ifBlank { null },
        )
        state.update { it.copy(saving = true) }
        viewModelScope.launch {
            // No loaded rider means the profile is created; otherwise it is updated, using the
            // snapshot taken when the method was called.
            val r = if (s.rider == null) repo.createProfile(input) else repo.updateProfile(input)
            state.update { it.copy(saving = false, error = (r as? ApiResult.Failure)?.error?.message) }
            if (r is ApiResult.Success) load()
        }
    }

    fun upload(type: String, uri: Uri) {
        // uploading marks which document is uploading until the attempt finishes.
        state.update { it.copy(uploading = type) }
        viewModelScope.launch {
            val up = uploader.upload(uri, UploadPurpose.KycDocument)
            // The document is registered with the returned fileKey only after the file uploads; an
            // upload failure is passed on as the result, so its message reaches the error field.
            val r = if (up is ApiResult.Success) repo.addKycDocument(type, up.data.fileKey) else up
            state.update { it.copy(uploading = null, error = (r as? ApiResult.Failure)?.error?.message) }
            load()
        }
    }

    fun savePayout() {
        val s = state.value
        viewModelScope.launch {
            val r = repo.savePayout(PayoutAccountRequest(s.holder, s.account, s.ifsc.uppercase()))
            state.update { it.copy(error = (r as? ApiResult.Failure)?.error?.message) }
            load()
        }
    }

    fun submit(): Job = viewModelScope.launch {
        // This shares the saving flag with saveProfile, so both show the same progress state.
        state.update { it.copy(saving = true) }
        val r = repo.submitKyc()
        state.update { it.copy(saving = false, error = (r as? ApiResult.Failure)?.error?.message) }
        load()
    }
}
