/*
 * Renders the onboarding form from the view model's state. Every keystroke or chip goes through
 * vm.edit as a copy of that state with one field changed. The save, payout and submit buttons call
 * the view model directly. A document upload goes through the system content picker, and
 * pickingType remembers which document type the answer belongs to. After Submit is pressed in this
 * screen, a LaunchedEffect watches the rider's KYC status and calls onFinished once it reads
 * "approved". The KYC and payout sections appear only once state.rider is loaded.
 */
package com.zalveren.rider.ui.onboarding

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zalveren.core.ui.components.ErrorBanner
import com.zalveren.core.ui.components.FullScreenLoading
import com.zalveren.core.ui.components.LoadingButton

/**
 * These are shown as chips with the first letter capitalised, so "scooter" is labelled "Scooter";
 * the lowercase value is what goes into state.
 */
private val vehicleTypes = listOf("motorcycle", "scooter", "bicycle")

/**
 * Any type not listed is shown as the raw type string.
 */
private fun docLabel(type: String): String = when (type) {
    "aadhaar" -> "Aadhaar"
    "selfie" -> "Selfie"
    "driving_license" -> "Driving licence"
    "vehicle_rc" -> "Vehicle RC"
    else -> type
}

/**
 * Rider profile, KYC documents and payout account. [onFinished] runs once the rider is approved
 * after a submit, or from Continue when the rider is already approved.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RiderOnboardingScreen(onFinished: () -> Unit, vm: RiderOnboardingViewModel = hiltViewModel()) {
    val state by vm.state.collectAsStateWithLifecycle()
    // Saveable, so the answer still finds its document type if the activity is recreated while
    // the picker is open.
    var pickingType by rememberSaveable { mutableStateOf<String?>(null) }
    // Saveable, so a recreated activity still remembers that Submit was pressed. Without it, an
    // approval arriving after recreation would not call onFinished.
    var submitted by rememberSaveable { mutableStateOf(false) }
    // A cancelled pick gives a null uri, so nothing is uploaded. pickingType is cleared in both
    // cases, so the next pick starts clean.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val type = pickingType
        if (uri != null && type != null) vm.upload(type, uri)
        pickingType = null
    }

    val kycStatus = state.rider?.kycStatus
    // Keyed on both values. Pressing Submit restarts the effect, and so does a later status
    // change; e.g. submitted true followed by a status change to "approved" calls onFinished. A
    // rider who is already approved is not sent on until Submit is pressed, and uses Continue
    // instead.
    LaunchedEffect(kycStatus, submitted) {
        if (submitted && kycStatus == "approved") onFinished()
    }

    Scaffold(topBar = { TopAppBar(title = { Text("Rider onboarding", fontWeight = FontWeight.SemiBold) }) }) { padding ->
        if (state.loading) {
            Box(Modifier.padding(padding)) { FullScreenLoading() }
            return@Scaffold
        }
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            ErrorBanner(state.error)

            Text("Your profile", style = MaterialTheme.typography.titleMedium)
            // The copy runs on the current state, so fields not named keep their values.
            Field("Full name", state.name) { v -> vm.edit { copy(name = v) } }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                vehicleTypes.forEach { t ->
                    FilterChip(
                        selected = state.vehicleType == t,
                        onClick = { vm.edit { copy(vehicleType = t) } },
                        label = { Text(t.replaceFirstChar { it.uppercase() }) },
                    )
                }
            }
            // When the vehicle is not motorised, these two fields are hidden, but their values
            // stay in state untouched.
            if (state.motorised) {
                Field("Vehicle number", state.vehicleNumber) { v -> vm.edit { copy(vehicleNumber = v) } }
                Field("Driving licence number", state.license) { v -> vm.edit { copy(license = v) } }
            }
            LoadingButton("Save profile", loading = state.saving, onClick = vm::saveProfile, modifier = Modifier.fillMaxWidth())

            val rider = state.rider
            // Until a rider profile exists (state.rider is null), only the profile form is shown.
            if (rider != null) {
                HorizontalDivider()
                Text("KYC documents", style = MaterialTheme.typography.titleMedium)
                // With a reason present this reads, for example, "KYC status: rejected —
                // <reason>"; without one, only the status.
                Text("KYC status: ${rider.kycStatus}" + (rider.kycRejectionReason?.let { " — $it" } ?: ""))
                state.requiredDocs.forEach { type ->
                    val label = docLabel(type)
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text(label, fontWeight = FontWeight.SemiBold)
                            // The Elvis operator applies inside the else branch. The type
                            // currently uploading shows "Uploading…"; any other shows its status,
                            // or "Not uploaded" when docStatus gives null.
                            Text(
                                if (state.uploading == type) "Uploading…" else state.docStatus(type) ?: "Not uploaded",
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                        // One upload at a time: the state tracks a single uploading type.
                        OutlinedButton(
                            onClick = { pickingType = type; picker.launch("*/*") },
                            enabled = state.uploading == null,
                        ) { Text("Upload $label") }
                    }
                }

                HorizontalDivider()
                Text("Payout account", style = MaterialTheme.typography.titleMedium)
                // Only the holder and the last four digits of the saved account are shown. The
                // fields below stay as typed and are not filled from it.
                rider.payoutAccount?.let { Text("Saved: ${it.holder} ••••${it.accountLast4}") }
                Field("Account holder", state.holder) { v -> vm.edit { copy(holder = v) } }
                Field("Account number", state.account, KeyboardType.Number) { v -> vm.edit { copy(account = v) } }
                Field("IFSC", state.ifsc) { v -> vm.edit { copy(ifsc = v) } }
                Button(onClick = vm::savePayout, modifier = Modifier.fillMaxWidth()) { Text("Save payout account") }

                HorizontalDivider()
                // submitted is set before vm.submit(), so the effect above is armed even if the
                // status turns approved by the time the submit finishes. The button is disabled
                // unless canSubmit is true and no save is running.
                LoadingButton(
                    text = "Submit for KYC",
                    loading = state.saving,
                    onClick = { submitted = true; vm.submit() },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = state.canSubmit && !state.saving,
                )
                // Offered whenever the loaded status is "approved", whether or not Submit was
                // pressed.
                if (rider.kycStatus == "approved") {
                    OutlinedButton(onClick = onFinished, modifier = Modifier.fillMaxWidth()) { Text("Continue") }
                }
            }
        }
    }
}

/**
 * A single-line, full-width field; keyboardType defaults to text, and the account number passes
 * Number for a numeric keypad.
 */
@Composable
private fun Field(label: String, value: String, keyboardType: KeyboardType = KeyboardType.Text, onChange: (String) -> Unit) =
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        modifier = Modifier.fillMaxWidth(),
    )
