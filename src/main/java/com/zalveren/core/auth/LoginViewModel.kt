package com.zalveren.core.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalveren.core.network.ApiResult
import com.zalveren.core.network.CoreApi
import com.zalveren.core.network.OtpRequest
import com.zalveren.core.network.VerifyOtpRequest
import com.zalveren.core.network.apiCall
import com.zalveren.core.session.SessionStore
import com.zalveren.core.session.SessionTokens
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * [codeSent] switches the screen from the phone step to the code step; [done] is set once the
 * tokens are saved and cleared again by [consumeDone].
 */
data class LoginState(
    val phone: String = "",
    val otp: String = "",
    val codeSent: Boolean = false,
    val loading: Boolean = false,
    val error: String? = null,
    val done: Boolean = false,
)

/** Phone + OTP sign-in; the tokens from a successful verify go to [SessionStore]. */
class LoginViewModel @Inject constructor(
    private val api: CoreApi,
    private val session: SessionStore,
) : ViewModel() {

    val state = MutableStateFlow(LoginState())

    fun onPhoneChange(phone: String) { state.update { it.copy(phone = phone, error = null) } }

    fun onOtpChange(otp: String) { state.update { it.copy(otp = otp, error = null) } }

    /** Sends the code to the phone's digits; fewer than 10 digits only sets an error. */
    fun requestOtp() {
        val phone = state.value.phone.filter(Char::isDigit)
        if (phone.length < 10) return state.update { it.copy(error = "Enter a valid 10-digit phone number") }
        state.update { it.copy(phone = phone, loading = true, error = null) }
        viewModelScope.launch {
            when (val r = apiCall { api.requestOtp(OtpRequest(phone)) }) {
                is ApiResult.Success -> state.update { it.copy(loading = false, codeSent = true, otp = "") }
                is ApiResult.Failure -> state.update { it.copy(loading = false, error = r.error.message) }
            }
        }
    }

    /** Verifies the entered code; on success the tokens are saved and [LoginState.done] is set. */
    fun verify() {
        val s = state.value
        state.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            when (val r = apiCall { api.verifyOtp(VerifyOtpRequest(s.phone, s.otp)) }) {
                is ApiResult.Success -> {
                    session.save(SessionTokens(r.data.accessToken, r.data.refreshToken))
                    state.update { it.copy(loading = false, done = true) }
                }
                is ApiResult.Failure -> state.update { it.copy(loading = false, error = r.error.message) }
            }
        }
    }

    /** Back to the phone step, dropping the entered code. */
    fun changeNumber() { state.update { it.copy(codeSent = false, otp = "", error = null) } }

    /** Called by the screen when it has acted on [LoginState.done], so it acts only once. */
    fun consumeDone() { state.update { it.copy(done = false) } }
}
