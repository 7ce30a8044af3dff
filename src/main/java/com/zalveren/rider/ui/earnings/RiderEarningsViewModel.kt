/*
 * Loads the rider's earnings for a chosen period and publishes the outcome through state flows.
 * Selecting a period stores it first, then starts a load that reads the stored period, picks a
 * start date, and asks the repository for that date through today. Success replaces data and
 * clears error.
 */
package com.zalveren.rider.ui.earnings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalveren.core.network.ApiResult
import com.zalveren.rider.data.remote.RiderEarningsDto
import com.zalveren.rider.data.repo.RiderRepository
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class RiderEarningsViewModel @Inject constructor(
    private val repo: RiderRepository,
) : ViewModel() {

    val period: MutableStateFlow<Period> = MutableStateFlow(Period.Today)
    val data: MutableStateFlow<RiderEarningsDto?> = MutableStateFlow(null)
    val error: MutableStateFlow<String?> = MutableStateFlow(null)
    private var loading: Job? = null

    init { load() }

    /**
     * The period is set before load because load reads period.value to pick its start date.
     */
    fun select(p: Period) { period.value = p; load() }

    /**
     * A new load cancels the one in flight, so a slower answer for an earlier period can't replace
     * the selected period's data.
     */
    fun load(): Job = viewModelScope.launch {
        val today = LocalDate.now()
        val from = when (period.value) {
            Period.Today -> today
            // On a Wednesday this goes back two days; on a Monday it stays on today.
            Period.Week -> today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
            Period.Month -> today.withDayOfMonth(1)
        }
        when (val r = repo.earnings(from, today)) {
            is ApiResult.Success -> { data.value = r.data; error.value = null }
            is ApiResult.Failure -> error.value = r.error.message
        }
    }.also { loading?.cancel(); loading = it }
}
