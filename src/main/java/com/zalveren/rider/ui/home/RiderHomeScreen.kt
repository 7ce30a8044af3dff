/*
 * Renders the rider's home screen from five state flows on RiderHomeViewModel: profile, active
 * delivery, offers, busy flag and error. Turning the top-bar switch on starts a permission chain
 * (location, then notifications on Android 13+) that ends in vm.goOnline(); turning it off calls
 * vm.goOffline() directly. The list shows an error banner, then either the active-delivery card or
 * the offers, so offers are never shown next to an active delivery. Each offer is drawn by
 * OfferCard, which keeps its own per-offer countdown and a small static map of pickup and drop.
 * Navigation is left to the caller through the callbacks.
 */
package com.zalveren.rider.ui.home

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Paid
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.Polyline
import com.google.maps.android.compose.rememberCameraPositionState
import com.zalveren.core.ui.components.ErrorBanner
import com.zalveren.core.ui.theme.warningAmber
import com.zalveren.core.util.formatKm
import com.zalveren.core.util.formatPaise
import com.zalveren.rider.data.remote.OfferDto
import kotlinx.coroutines.delay

/**
 * pushTick is a counter the caller bumps when a push arrives, and this screen refetches offers
 * when it changes. A value of 0 or less never triggers a refetch, so the first composition does
 * not fetch.
 */
@Composable
fun RiderHomeScreen(
    pushTick: Int,
    onOpenDelivery: () -> Unit,
    onEarnings: () -> Unit,
    onProfile: () -> Unit,
    onLoggedOut: () -> Unit,
    vm: RiderHomeViewModel = hiltViewModel(),
) {
    // Each flow is collected with the lifecycle, so collection pauses while the screen is below
    // STARTED and resumes with the latest value.
    val profile by vm.profile.collectAsStateWithLifecycle()
    val active by vm.active.collectAsStateWithLifecycle()
    val offers by vm.offers.collectAsStateWithLifecycle()
    val busy by vm.busy.collectAsStateWithLifecycle()
    val error by vm.error.collectAsStateWithLifecycle()

    // A null profile, for example before it loads, counts as offline, so the switch shows off and
    // the offline message appears.
    val isOnline = profile?.isOnline == true

    // Refetch offers whenever pushTick changes.
    LaunchedEffect(pushTick) { if (pushTick > 0) vm.refreshOffers() }

    // Saved across configuration changes, so an open menu stays open after rotation.
    var menuOpen by rememberSaveable { mutableStateOf(false) }

    // This is the second step of the go-online chain and is launched only from the location
    // callback below.
    val notifLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { vm.goOnline() } // goes online whether granted or denied

    // Only ACCESS_FINE_LOCATION decides the outcome. If the user grants only approximate location,
    // grants[FINE] is not true and the rider stays offline.
    val locationLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { grants ->
        val granted = grants[Manifest.permission.ACCESS_FINE_LOCATION] == true
        if (granted) {
            // Ask for notifications first on Android 13+, its result then goes online.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                notifLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                // Below Android 13 there is no runtime notification permission to request, so the
                // chain ends here.
                vm.goOnline()
            }
        }
        // if location denied, stay offline
    }

    // Checking the switch never sets online state itself. The switch reflects profile.isOnline, so
    // it flips only once the view model updates the profile after goOnline().
    fun onToggle(checked: Boolean) {
        if (checked) {
            locationLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                )
            )
        } else {
            vm.goOffline()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text(
                            if (isOnline) "Online" else "Offline",
                            color = if (isOnline) MaterialTheme.colorScheme.primary
                            else MaterialTheme.colorScheme.onSurfaceVariant,
                            fontWeight = FontWeight.Bold,
                        )
                        // The name line is blank until the profile loads.
                        Text(profile?.name.orEmpty(), style = MaterialTheme.typography.bodySmall)
                    }
                },
                actions = {
                    Switch(
                        checked = isOnline,
                        onCheckedChange = ::onToggle,
                        enabled = !busy,
                    )
                    IconButton(onClick = onEarnings) { Icon(Icons.Filled.Paid, contentDescription = "Earnings") }
                    Box {
                        IconButton(onClick = { menuOpen = true }) { Icon(Icons.Filled.MoreVert, contentDescription = "Menu") }
                        // The menu closes on outside tap through onDismissRequest. Each item also
                        // clears menuOpen itself before acting.
                        DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                            DropdownMenuItem(text = { Text("Profile") }, onClick = { menuOpen = false; onProfile() })
                            // The menu closes first; onLoggedOut is handed to the view model,
                            // which decides when to call it.
                            DropdownMenuItem(text = { Text("Log out") }, onClick = { menuOpen = false; vm.logout(onLoggedOut) })
                        }
                    }
                },
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // ErrorBanner is always the first list item and receives the current error as is,
            // including null.
            item { ErrorBanner(error) }

            // Offers are hidden while a delivery is active.
            active?.let { a ->
                item {
                    // Both a tap on the card and the button below open the delivery.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onOpenDelivery() },
                        colors = CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.primaryContainer
                        ),
                    ) {
                        Column(Modifier.padding(16.dp)) {
                            Text("Active delivery · ${a.orderNo}", style = MaterialTheme.typography.titleMedium)
                            // Any nextStep other than the two known values, including an unknown
                            // one, falls through to the delivery hint. A null customerName reads
                            // "customer".
                            val nextHint = when (a.nextStep) {
                                "go_to_store" -> "Head to ${a.merchantName} — the order is being packed"
                                "enter_pickup_otp" -> "Order ready at ${a.merchantName}. Collect it & enter pickup OTP"
                                else -> "Deliver to ${a.customerName ?: "customer"}"
                            }
                            Text(nextHint)
                            Button(onClick = onOpenDelivery, modifier = Modifier.padding(top = 8.dp)) {
                                Text("Open delivery")
                            }
                        }
                    }
                }
            }

            // Everything in this branch, including the offers, is left out while a delivery is
            // active.
            if (active == null) {
                // At most one status line appears, and the offline message wins. For example,
                // offline with 2 offers still listed shows the offline text and then both cards.
                when {
                    !isOnline -> item {
                        Text(
                            "You are offline. Turn on the switch to start receiving delivery offers.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                    offers.isEmpty() -> item {
                        Box(
                            Modifier.fillMaxWidth().padding(top = 48.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text("No offers right now…", color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                }
                // Offers render here whether the rider is online or not. Keying by id keeps each
                // card's remembered countdown attached to its offer when the list changes order.
                items(offers, key = { it.id }) { offer ->
                    OfferCard(
                        offer = offer,
                        busy = busy,
                        onAccept = { vm.accept(offer, onOpenDelivery) },
                        onReject = { vm.reject(offer) },
                    )
                }
            }
        }
    }
}

/**
 * Shows one offer with a route preview, payout, timer and accept/reject buttons wired to the given
 * callbacks.
 */
@Composable
private fun OfferCard(
    offer: OfferDto,
    busy: Boolean,
    onAccept: () -> Unit,
    onReject: () -> Unit,
) {
    // Local countdown starting from the offer's expiresInSeconds.
    var remaining by remember(offer.id) { mutableIntStateOf(offer.expiresInSeconds) }
    // Keyed on offer.id, so the loop restarts only for a different offer. An offer with 30 seconds
    // left reaches 0 after about 30 ticks and the loop ends. A refreshed expiresInSeconds for the
    // same id does not reset the timer.
    LaunchedEffect(offer.id) {
        while (remaining > 0) {
            delay(1000)
            remaining -= 1
        }
    }

    Card(modifier = Modifier.fillMaxWidth()) {
        Column {
            val merchant = LatLng(offer.merchantLat, offer.merchantLng)
            val customer = LatLng(offer.customerLat, offer.customerLng)
            // The camera starts at the midpoint of the two points at zoom 14. For example, (12.90,
            // 77.60) and (12.94, 77.64) give a centre of (12.92, 77.62). The lambda runs once, so
            // later coordinate changes do not move it.
            val cameraPositionState = rememberCameraPositionState {
                position = CameraPosition.fromLatLngZoom(
                    LatLng(
                        (merchant.latitude + customer.latitude) / 2.0,
                        (merchant.longitude + customer.longitude) / 2.0,
                    ),
                    14f,
                )
            }
            // Scroll gestures are off so the small preview does not steal list scrolling.
            GoogleMap(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(160.dp),
                cameraPositionState = cameraPositionState,
                uiSettings = MapUiSettings(
                    zoomControlsEnabled = false, scrollGesturesEnabled = false,
                ),
            ) {
                // The remembered MarkerState fixes the marker at its first position. Both markers
                // behave this way.
                Marker(
                    state = remember { MarkerState(position = merchant) },
                    title = "Pickup",
                    icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE),
                )
                Marker(
                    state = remember { MarkerState(position = customer) },
                    title = "Drop",
                    icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN),
                )
                // A straight segment between pickup and drop, not a road route.
                Polyline(points = listOf(merchant, customer), width = 8f)
            }

            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        formatPaise(offer.payoutPaise),
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.headlineSmall,
                    )
                    // The timer turns to the error colour from 9 seconds down to 0.
                    Text(
                        "${remaining}s",
                        color = if (remaining < 10) MaterialTheme.colorScheme.error
                        else MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }

                Text("Pickup: ${offer.merchantName}", fontWeight = FontWeight.SemiBold)
                offer.merchantAddress?.let {
                    Text(it, style = MaterialTheme.typography.bodySmall)
                }
                // The customer area is appended in parentheses only when present. Otherwise
                // nothing is added.
                Text(
                    "${formatKm(offer.pickupDistanceKm)} to shop · ${formatKm(offer.tripDistanceKm)} to customer" +
                        (offer.customerArea?.let { " ($it)" } ?: ""),
                )
                // A null item count shows as "0 items".
                Text("${offer.itemCount ?: 0} items")
                // The cash line appears only for a positive amount. Zero or negative amounts hide
                // it.
                if (offer.cashToCollectPaise > 0) {
                    Text(
                        "Collect cash: ${formatPaise(offer.cashToCollectPaise)}",
                        color = warningAmber,
                        fontWeight = FontWeight.SemiBold,
                    )
                }

                Row(
                    modifier = Modifier.padding(top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    OutlinedButton(
                        onClick = onReject,
                        enabled = !busy,
                        modifier = Modifier.weight(1f),
                    ) { Text("Reject") }
                    // Accept is disabled once the countdown reaches 0 or while busy. Reject stays
                    // enabled after expiry and is blocked only while busy. With weights 2 and 1,
                    // Accept takes two thirds of the row.
                    Button(
                        onClick = onAccept,
                        enabled = !busy && remaining > 0,
                        modifier = Modifier.weight(2f),
                    ) { Text("Accept") }
                }
            }
        }
    }
}
