/*
 * Shows the rider's active delivery as a map above a details panel, or an empty state when there
 * is none. The phase comes from nextStep: pickup for every value except "enter_delivery_otp",
 * which means drop. That phase picks the target, labels, phone, cash notice and dialog text. The
 * action button opens OtpDialog, which reads the view model's submitting and error flows and calls
 * submitOtp with the dismiss callback. NavigationMap frames the rider and target and draws both
 * markers and a guide line.
 */
package com.zalveren.rider.ui.delivery

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Directions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.Polyline
import com.google.maps.android.compose.rememberCameraPositionState
import com.zalveren.core.location.LatLngPoint
import com.zalveren.core.ui.components.EmptyState
import com.zalveren.core.ui.components.ErrorBanner
import com.zalveren.core.ui.components.LoadingButton
import com.zalveren.core.ui.components.OtpInput
import com.zalveren.core.ui.theme.warningAmber
import com.zalveren.core.util.formatPaise
import com.zalveren.rider.data.local.ActiveDeliveryEntity

/**
 * Delivery screen: the map shows the rider with the pickup (phase 1) or drop
 * (phase 2) target, and the navigate action opens Google Maps turn-by-turn.
 */
@Composable
fun DeliveryScreen(onBack: () -> Unit, vm: DeliveryViewModel = hiltViewModel()) {
    // Lifecycle-aware collection, so these three flows stop being collected while the screen is
    // below STARTED.
    val delivery by vm.delivery.collectAsStateWithLifecycle()
    val me by vm.me.collectAsStateWithLifecycle()
    val completed by vm.completed.collectAsStateWithLifecycle()
    // Dialog visibility is local UI state, not held in the view model, so it is lost if this
    // composable leaves composition.
    var otpOpen by remember { mutableStateOf(false) }
    val context = LocalContext.current

    Scaffold(topBar = { TopAppBar(title = { Text(delivery?.orderNo ?: "Delivery") },
        navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } }) }) { padding ->
        val d = delivery
        // Null delivery covers both "never had one" and "just finished"; the completed flag
        // decides which message and subtitle appear.
        if (d == null) {
            Column(Modifier.padding(padding)) {
                EmptyState(if (completed) "Delivered! 🎉" else "No active delivery",
                    if (completed) "Earnings will reflect in your dashboard." else null) {
                    OutlinedButton(onClick = onBack) { Text("Back") }
                }
            }
            // Leaves the Scaffold content lambda early so everything below can treat d as
            // non-null.
            return@Scaffold
        }
        // Any nextStep other than "enter_delivery_otp" counts as phase 1, including "go_to_store",
        // "enter_pickup_otp" and unrecognised values.
        val phase1 = d.nextStep != "enter_delivery_otp"
        // Only the Navigate button uses this point; the map computes its own shop and drop points.
        val target = if (phase1) LatLng(d.merchantLat, d.merchantLng) else LatLng(d.customerLat, d.customerLng)

        Column(Modifier.fillMaxSize().padding(padding)) {
            // Weight 1f gives the map all height left over after the details panel is measured.
            NavigationMap(d, me, phase1, Modifier.weight(1f))

            Surface(tonalElevation = 4.dp) {
                Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(
                        if (phase1) "STEP 1 · PICKUP" else "STEP 2 · DROP",
                        color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium,
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            // The elvis binds to the else branch only, so a null customerName
                            // shows "Customer" while merchantName is used as is.
                            Text(if (phase1) d.merchantName else d.customerName ?: "Customer",
                                style = MaterialTheme.typography.titleMedium)
                            Text(if (phase1) d.merchantAddress.orEmpty() else d.customerAddress,
                                style = MaterialTheme.typography.bodySmall)
                            if (!phase1) d.customerNote?.let { Text("Note: $it", style = MaterialTheme.typography.bodySmall) }
                        }
                        // The call button is omitted when the current phase's phone is null; the
                        // dial intent only pre-fills the number and does not place the call.
                        val phone = if (phase1) d.merchantPhone else d.customerPhone
                        if (phone != null) {
                            IconButton(onClick = {
                                context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
                            }) { Icon(Icons.Default.Call, "Call") }
                        }
                    }
                    // Amounts are held in paise and formatted by formatPaise for display.
                    Text("${d.itemCount} items · you earn ${formatPaise(d.payoutPaise)}")
                    // The cash reminder appears only in the drop phase and only for a positive
                    // amount, so zero means prepaid and shows nothing.
                    if (!phase1 && d.cashToCollectPaise > 0) {
                        Text(
                            "Collect cash ${formatPaise(d.cashToCollectPaise)} before entering OTP",
                            color = warningAmber, fontWeight = FontWeight.Bold,
                        )
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top) {
                        // Builds a google.navigation URI such as q=12.9,77.6&mode=d for driving
                        // directions and pins the intent to the Google Maps package.
                        OutlinedButton(
                            onClick = {
                                val uri = Uri.parse("google.navigation:q=${target.latitude},${target.longitude}&mode=d")
                                context.startActivity(Intent(Intent.ACTION_VIEW, uri)
                                    .setPackage("com.google.android.apps.maps"))
                            },
                            modifier = Modifier.weight(1f),
                        ) { Icon(Icons.Default.Directions, "Navigate"); Spacer(Modifier.height(0.dp)); Text(" Navigate") }
                        // The label follows nextStep; "go_to_store" disables the button until the
                        // step advances. Loading stays false because the dialog shows its own
                        // verifying state.
                        LoadingButton(
                            text = when (d.nextStep) {
                                "go_to_store" -> "Waiting for shop…"
                                "enter_pickup_otp" -> "Enter pickup OTP"
                                else -> "Enter delivery OTP"
                            },
                            loading = false,
                            onClick = { otpOpen = true },
                            modifier = Modifier.weight(1f),
                            enabled = d.nextStep != "go_to_store",
                        )
                    }
                }
            }
        }

        // Title and hint follow the same phase1 flag as the panel, so a pickup-phase dialog always
        // asks for the shop's code.
        if (otpOpen) {
            OtpDialog(
                title = if (phase1) "Pickup OTP" else "Delivery OTP",
                hint = if (phase1) "Ask the shop for the 4-digit pickup code after you receive the packed order."
                       else "Ask the customer for the 4-digit code shown in their app.",
                vm = vm,
                onDismiss = { otpOpen = false },
            )
        }
    }
}

/**
 * Draws both stops at all times. It re-fits the camera on the rider and current target, and
 * connects the points with a guide line whose route depends on the phase.
 */
@Composable
private fun NavigationMap(d: ActiveDeliveryEntity,
                          me: LatLngPoint?, phase1: Boolean, modifier: Modifier) {
    val shop = LatLng(d.merchantLat, d.merchantLng)
    val drop = LatLng(d.customerLat, d.customerLng)
    // Remembered, so the shop at zoom 15 is only the first frame; the effect below re-frames from
    // there.
    val camera = rememberCameraPositionState { position = CameraPosition.fromLatLngZoom(shop, 15f) }
    // Keep rider + target in view as the position updates and the phase flips.
    LaunchedEffect(me, phase1) {
        // Bounds always hold the current target plus the rider. Without a fix, the other stop is
        // used instead; in phase 2 with no fix, that gives drop and shop.
        val bounds = LatLngBounds.builder()
            .include(if (phase1) shop else drop)
            .also { b -> if (me != null) b.include(LatLng(me.lat, me.lng)) else b.include(if (phase1) drop else shop) }
            .build()
        // The 150 is edge padding in pixels. A failed animation is swallowed and only retried when
        // me or phase1 next changes.
        runCatching { camera.animate(CameraUpdateFactory.newLatLngBounds(bounds, 150)) }
    }
    // The blue my-location layer is enabled only once a rider position exists.
    GoogleMap(
        modifier = modifier.fillMaxWidth(),
        cameraPositionState = camera,
        properties = MapProperties(isMyLocationEnabled = me != null),
        uiSettings = MapUiSettings(zoomControlsEnabled = false, myLocationButtonEnabled = true),
    ) {
        // Azure marks the pickup and green marks the drop; both stay visible in both phases.
        Marker(state = remember { MarkerState(shop) },
            title = "Pickup: ${d.merchantName}", icon = BitmapDescriptorFactory
                .defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
        Marker(state = remember { MarkerState(drop) }, title = "Drop",
            icon = BitmapDescriptorFactory
                .defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
        // Route line from the rider, through the shop while picking up, to the drop.
        val guide = buildList {
            // The line starts at the rider only when a fix exists.
            if (me != null) add(LatLng(me.lat, me.lng))
            // The shop is a waypoint only while picking up. In phase 1 with a fix, the line is
            // rider, shop, drop; in phase 2 without a fix, it is the drop alone.
            if (phase1) add(shop)
            add(drop)
        }
        // Width 10f uses the theme's primary colour, matching the step label.
        Polyline(points = guide, width = 10f, color = MaterialTheme.colorScheme.primary)
    }
}

/**
 * Collects a 4-digit code and submits it through the view model. The error text and the submitting
 * state come from the view model's flows.
 */
@Composable
private fun OtpDialog(title: String, hint: String, vm: DeliveryViewModel, onDismiss: () -> Unit) {
    // Starts empty each time the dialog opens, because the dialog leaves composition when otpOpen
    // goes false.
    var otp by remember { mutableStateOf("") }
    val submitting by vm.submitting.collectAsStateWithLifecycle()
    val otpError by vm.otpError.collectAsStateWithLifecycle()
    // Confirm is enabled only at exactly 4 characters and while not submitting. It hands onDismiss
    // to submitOtp instead of closing the dialog itself.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = { vm.submitOtp(otp, onDismiss) },
            enabled = otp.length == 4 && !submitting) { Text(if (submitting) "Verifying…" else "Confirm") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text(title) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(hint)
                // Highlights the input as an error whenever the view model reports a non-null
                // otpError.
                OtpInput(otp, length = 4, onOtpChange = { otp = it }, isError = otpError != null)
                // Receives the nullable error directly, the same value that drives the input's
                // error highlight.
                ErrorBanner(otpError)
            }
        },
    )
}
