/*
 * Decides which screen a signed-in or signed-out rider starts on and publishes it through a state
 * flow that begins as Loading. Construction runs the check once, and calling resolve again reruns
 * it and returns the launched job.
 */
package com.zalveren.rider.ui.nav

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalveren.core.network.ApiResult
import com.zalveren.core.session.SessionStore
import com.zalveren.rider.data.repo.RiderRepository
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class RiderRootViewModel @Inject constructor(
    private val session: SessionStore,
    private val repo: RiderRepository,
) : ViewModel() {

    val start: MutableStateFlow<RiderStart> = MutableStateFlow(RiderStart.Loading)

    init {
        resolve()
    }

    fun resolve(): Job = viewModelScope.launch {
        if (session.current() == null) {
            start.value = RiderStart.Login
            return@launch
        }
        when (val res = repo.refreshProfile()) {
            is ApiResult.Success -> {
                // KYC status must equal exactly "approved" to reach Home; any other value leads to
                // Onboarding.
                start.value = if (res.data.kycStatus == "approved") RiderStart.Home else RiderStart.Onboarding
            }
            is ApiResult.Failure -> {
                // The not-onboarded error code is checked before the HTTP status, so it wins even
                // on a 401.
                if (res.error.code == "RIDER_NOT_ONBOARDED") start.value = RiderStart.Onboarding
                else if (res.error.httpStatus == 401) start.value = RiderStart.Login
                else {
                    // Fall back to the locally cached profile when the refresh fails for other reasons.
                    val cached = repo.profile.first()
                    // A missing cached profile counts as not approved, so the rider lands on
                    // Onboarding.
                    start.value = if (cached?.kycStatus == "approved") RiderStart.Home else RiderStart.Onboarding
                }
            }
        }
    }
}
