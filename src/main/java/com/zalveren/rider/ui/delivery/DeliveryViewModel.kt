/*
 * Holds the screen state for one active delivery. The delivery comes from the repository's
 * activeDelivery flow, and a polling loop refreshes the assignment and the rider's own position
 * every 10 seconds. submitOtp sends the OTP for whichever step is pending. It reports progress
 * through submitting, failures through otpError and the final handover through completed.
 */
package com.zalveren.rider.ui.delivery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalveren.core.location.LatLngPoint
import com.zalveren.core.location.LocationProvider
import com.zalveren.core.network.ApiResult
import com.zalveren.rider.data.local.ActiveDeliveryEntity
import com.zalveren.rider.data.repo.RiderRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Active-delivery state: polls the current assignment and the rider's position
 * for the map, and submits the pickup / delivery OTPs.
 */
@HiltViewModel
class DeliveryViewModel @Inject constructor(
    private val repo: RiderRepository,
    private val location: LocationProvider,
) : ViewModel() {

    /**
     * Eagerly starts collecting as soon as the ViewModel is created, and the value stays null
     * until the repository emits an assignment.
     */
    val delivery: StateFlow<ActiveDeliveryEntity?> =
        repo.activeDelivery.stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val me = MutableStateFlow<LatLngPoint?>(null)
    val submitting = MutableStateFlow(false)
    val otpError = MutableStateFlow<String?>(null)
    val error = MutableStateFlow<String?>(null)
    val completed = MutableStateFlow(false)
    /**
     * The loop stops when viewModelScope is cancelled as the ViewModel is cleared. Each cycle
     * refreshes the assignment and then stores a one-shot position in me.
     */
    init {
        viewModelScope.launch {
            // Keep the map coordinates fresh even though pings run in the FGS.
            while (isActive) {
                repo.refreshActive()
                me.value = location.current()
                delay(10_000)
            }
        }
    }

    fun submitOtp(otp: String, onDone: () -> Unit) {
        // With no active delivery the call returns without touching any flags, and onDone is never
        // invoked.
        val d = delivery.value ?: return
        submitting.value = true
        otpError.value = null
        viewModelScope.launch {
            // The branch depends on the captured snapshot d. "enter_delivery_otp" calls deliver,
            // and any other step, such as a pickup step, calls pickup.
            val result = if (d.nextStep == "enter_delivery_otp") {
                repo.deliver(d.orderId, otp)
            } else {
                repo.pickup(d.orderId, otp)
            }
            // This is reset before the result is examined, so the button re-enables on both
            // success and failure.
            submitting.value = false
            when (result) {
                is ApiResult.Success -> {
                    if (d.nextStep == "enter_delivery_otp") completed.value = true
                    onDone()
                }
                is ApiResult.Failure -> otpError.value = when (result.error.code) {
                    "INVALID_OTP" -> "Wrong OTP. Ask again and re-enter."
                    "OTP_LOCKED" -> "Too many wrong attempts. Call support."
                    "NOT_READY" -> "The shop hasn't marked this order ready yet."
                    else -> result.error.message
                }
            }
        }
    }
}
