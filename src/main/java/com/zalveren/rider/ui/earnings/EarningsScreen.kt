/*
 * Renders the rider earnings screen from three state streams on the view model: the selected
 * period, the loaded totals and an error message. Everything sits in one LazyColumn, with the
 * period chips and error banner first. The totals card, daily breakdown and payout list follow
 * only when data is present. The screen changes no state itself; chip taps and retry go to the
 * view model, and the new values come back through the streams.
 */
package com.zalveren.rider.ui.earnings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zalveren.core.ui.components.ErrorBanner
import com.zalveren.core.ui.components.KeyValueRow
import com.zalveren.core.util.formatPaise

/**
 * Rider earnings — period selector, totals card (earnings, deliveries,
 * distance, rating, cash collected, pending payout), per-day breakdown
 * and itemised payouts.
 *
 * Selecting a period calls `select` on the VM; the error banner's retry
 * calls `load`.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EarningsScreen(onBack: () -> Unit, vm: RiderEarningsViewModel = hiltViewModel()) {
    // Each stream is collected only while the lifecycle is at least STARTED, and the `by` delegate
    // makes every new value recompose the composables that read it.
    val period by vm.period.collectAsStateWithLifecycle()
    val data by vm.data.collectAsStateWithLifecycle()
    val error by vm.error.collectAsStateWithLifecycle()

    // The Scaffold padding is applied to the list so content starts below the top app bar instead
    // of under it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Earnings", fontWeight = FontWeight.SemiBold) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, "Back") } },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // One chip is drawn per enum constant, in declaration order. A tap only calls
                    // select; the highlight moves once the period stream emits the new value.
                    Period.entries.forEach { p ->
                        FilterChip(selected = period == p, onClick = { vm.select(p) }, label = { Text(p.label) })
                    }
                }
            }
            // This item is emitted on every composition whatever the error value is; how a null
            // message looks is left to ErrorBanner.
            item { ErrorBanner(message = error, onRetry = { vm.load() }) }
            // While data is null the list holds only the chips and the banner, so a failed or
            // pending load shows no stale-looking zero totals.
            data?.let { d ->
                item {
                    Card(modifier = Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(16.dp)) {
                            Text("You earned")
                            Text(formatPaise(d.earningsPaise), style = MaterialTheme.typography.headlineMedium)
                            KeyValueRow("Deliveries", d.deliveries.toString())
                            // The format uses the default locale and one decimal place, so 12.34
                            // shows as "12.3 km", and some locales use a comma separator.
                            KeyValueRow("Distance", "%.1f km".format(d.distanceKm))
                            // An average of zero or below is shown as a dash, so a period with no
                            // ratings does not read as a zero-star rating; 4.26 becomes "★ 4.3".
                            KeyValueRow(
                                "Rating",
                                if (d.ratingAvg > 0) "★ %.1f".format(d.ratingAvg) else "—",
                            )
                            KeyValueRow("Cash collected (deposit to Acme Market)", formatPaise(d.cashCollectedPaise))
                            // Pending-payout line, emphasised.
                            KeyValueRow(
                                label = "Pending payout",
                                value = formatPaise(d.unsettledPaise),
                                emphasize = true,
                            )
                        }
                    }
                }
                // The header is added only with the rows, so an empty breakdown leaves no orphan
                // title.
                if (d.daily.isNotEmpty()) {
                    item { Text("Daily breakdown", style = MaterialTheme.typography.titleMedium) }
                    // Keying by day keeps each card's identity across reloads. LazyColumn keys
                    // must be unique, so two entries with the same day would fail.
                    items(d.daily, key = { it.day }) { day ->
                        Card(modifier = Modifier.fillMaxWidth()) {
                            Column(Modifier.padding(12.dp)) {
                                Row(modifier = Modifier.fillMaxWidth()) {
                                    // The weight gives the date all the width left over, which
                                    // pushes the amount to the right edge.
                                    Text(day.day, style = MaterialTheme.typography.labelLarge, modifier = Modifier.weight(1f))
                                    Text(formatPaise(day.earningsPaise), fontWeight = FontWeight.SemiBold)
                                }
                                Spacer(Modifier.height(4.dp))
                                KeyValueRow("Deliveries", day.deliveries.toString())
                                KeyValueRow("Distance", "%.1f km".format(day.distanceKm))
                                KeyValueRow("Cash collected", formatPaise(day.cashCollectedPaise))
                                KeyValueRow("Settled", formatPaise(day.settledPaise))
                            }
                        }
                    }
                }
                // Itemised payouts; the section stays hidden when the list is empty.
                if (d.payouts.isNotEmpty()) {
                    item { Text("Payouts", style = MaterialTheme.typography.titleMedium) }
                    // Payouts are keyed by id on the same terms, so ids must not repeat across the
                    // whole list.
                    items(d.payouts, key = { it.id }) { payout ->
                        Card(modifier = Modifier.fillMaxWidth()) {
                            Column(Modifier.padding(12.dp)) {
                                Row(modifier = Modifier.fillMaxWidth()) {
                                    Text("#${payout.id}", style = MaterialTheme.typography.labelLarge, modifier = Modifier.weight(1f))
                                    Text(formatPaise(payout.amountPaise), fontWeight = FontWeight.SemiBold)
                                }
                                Spacer(Modifier.height(4.dp))
                                KeyValueRow("Method", payout.method)
                                // The reference row is left out entirely when a payout has no
                                // reference, rather than shown empty.
                                payout.reference?.let { KeyValueRow("Reference", it) }
                            }
                        }
                    }
                }
            }
        }
    }
}
