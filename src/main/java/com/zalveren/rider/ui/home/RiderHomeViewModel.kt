package com.zalveren.rider.ui.home

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalveren.core.location.LocationProvider
import com.zalveren.core.network.ApiResult
import com.zalveren.rider.data.local.ActiveDeliveryEntity
import com.zalveren.rider.data.local.RiderProfileEntity
import com.zalveren.rider.data.remote.OfferDto
import com.zalveren.rider.data.repo.RiderRepository
import com.zalveren.rider.location.RiderLocationService
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Home screen state for the rider:
 * - observes the cached rider profile (source of truth for the online toggle)
 * - refreshes profile and active delivery on launch, resuming location
 *   streaming and polling if the rider is already online
 * - polls for offers every 5 s while online
 */
class RiderHomeViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val repo: RiderRepository,
    private val location: LocationProvider,
) : ViewModel() {

    /**
     * Eagerly started, so .value holds the cached row for the synchronous check in logout. It is
     * null until the repository first emits, and may lag a write just made.
     */
    val profile: StateFlow<RiderProfileEntity?> = repo.profile.stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val active: StateFlow<ActiveDeliveryEntity?> = repo.activeDelivery.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val offers = MutableStateFlow<List<OfferDto>>(emptyList())
    val busy = MutableStateFlow(false)
    val error = MutableStateFlow<String?>(null)

    private var poller: Job? = null

    init {
        viewModelScope.launch {
            repo.refreshProfile()
            repo.refreshActive()
            if (repo.profile.first()?.isOnline == true) {
                RiderLocationService.start(context)
                startPolling()
            }
        }
    }

    private fun startPolling() {
        // Cancelling any earlier poller keeps a second goOnline, or init followed by goOnline,
        // from running two loops at once.
        poller?.cancel()
        poller = viewModelScope.launch {
            while (isActive) {
                // refreshOffers launches its own coroutine and is not awaited, so requests start
                // every 5 s however long each takes. Cancelling the poller does not stop one
                // already in flight.
                refreshOffers()
                delay(OFFER_POLL_MS)
            }
        }
    }

    fun refreshOffers() = viewModelScope.launch {
        // While a delivery is active, no offers are requested and the list stays empty.
        if (active.value != null) {
            offers.value = emptyList()
            return@launch
        }
        // Network failures stay silent so a flaky connection does not raise an error every poll.
        when (val r = repo.offers()) {
            is ApiResult.Success -> offers.value = r.data
            is ApiResult.Failure -> if (!r.error.isNetwork) error.value = r.error.message
        }
    }

    fun goOnline() = viewModelScope.launch {
        busy.value = true
        val fix = location.current()
        if (fix == null) {
            error.value = "Turn on location to go online"
            busy.value = false
            return@launch
        }
        // Location streaming and polling start only after the server accepts the online request
        // with a fix.
        when (val r = repo.setOnline(true, fix.lat, fix.lng)) {
            is ApiResult.Success -> {
                RiderLocationService.start(context)
                startPolling()
                error.value = null
            }
            is ApiResult.Failure -> error.value = r.error.message
        }
        busy.value = false
    }

    /** Goes offline and, on success, stops location streaming and offer polling. */
    fun goOffline() = viewModelScope.launch {
        busy.value = true
        when (val r = repo.setOnline(false, null, null)) {
            is ApiResult.Success -> {
                RiderLocationService.stop(context)
                poller?.cancel()
                offers.value = emptyList()
            }
            is ApiResult.Failure -> error.value = r.error.message
        }
        busy.value = false
    }

    fun accept(offer: OfferDto, then: () -> Unit) = viewModelScope.launch {
        busy.value = true
        when (val r = repo.acceptOffer(offer.id)) {
            is ApiResult.Success -> {
                offers.value = emptyList()
                then()
            }
            is ApiResult.Failure -> {
                // accepting failed — show the error and refresh the feed
                error.value = r.error.message
                refreshOffers()
            }
        }
        busy.value = false
    }

    fun reject(offer: OfferDto) = viewModelScope.launch {
        // The offer leaves the list before the server call. The rejectOffer result is ignored.
        offers.value = offers.value - offer
        repo.rejectOffer(offer.id)
    }

    fun logout(then: () -> Unit) = viewModelScope.launch {
        // Logout continues whatever setOnline returns.
        if (profile.value?.isOnline == true) repo.setOnline(false, null, null)
        RiderLocationService.stop(context)
        repo.logout()
        then()
    }

    private companion object {
        const val OFFER_POLL_MS = 5_000L
    }
}
