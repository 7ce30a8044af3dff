/*
 * Draws a two-step phone and code sign-in from LoginViewModel's state. codeSent picks which step
 * is shown, and every field and button passes its event to a view model method. When done turns
 * true, the effect clears it through consumeDone before calling onLoginComplete, so a
 * recomposition or a return to the screen does not call it again.
 */
package com.zalveren.core.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zalveren.core.ui.components.ErrorBanner
import com.zalveren.core.ui.components.LoadingButton
import com.zalveren.core.ui.components.OtpInput

/** Length of the code the server sends. */
private const val OTP_LENGTH = 6

/**
 * Phone step, then code step; [onLoginComplete] runs once, after the tokens are saved.
 */
@Composable
fun LoginScreen(
    appName: String,
    description: String,
    onLoginComplete: () -> Unit,
    vm: LoginViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED and resumes with the latest state.
    val state by vm.state.collectAsStateWithLifecycle()

    // Keyed on done: the false written by consumeDone restarts the effect, which then does
    // nothing.
    LaunchedEffect(state.done) {
        if (state.done) {
            vm.consumeDone()
            onLoginComplete()
        }
    }

    Scaffold { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(appName, style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
            Text(description, style = MaterialTheme.typography.bodyMedium)
            ErrorBanner(state.error)
            if (!state.codeSent) {
                OutlinedTextField(
                    value = state.phone,
                    onValueChange = vm::onPhoneChange,
                    label = { Text("Phone number") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    modifier = Modifier.fillMaxWidth(),
                )
                LoadingButton("Send OTP", loading = state.loading, onClick = vm::requestOtp, modifier = Modifier.fillMaxWidth())
            } else {
                // By this step requestOtp has stored only the digits, so "98765 43210" is shown as
                // 9876543210.
                Text("Enter the code sent to ${state.phone}")
                // isError follows the shared error, so a failed verify marks the code boxes until
                // the next edit clears it.
                OtpInput(state.otp, length = OTP_LENGTH, onOtpChange = vm::onOtpChange, isError = state.error != null)
                LoadingButton(
                    text = "Verify",
                    loading = state.loading,
                    onClick = vm::verify,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = state.otp.length == OTP_LENGTH,
                )
                // Disabled while a request runs, so the screen can't return to the phone step
                // during a verify.
                TextButton(onClick = vm::changeNumber, enabled = !state.loading) { Text("Change number") }
            }
        }
    }
}
