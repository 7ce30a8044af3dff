package com.zalveren.core.network

import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import retrofit2.HttpException

/** Outcome of a server call: the decoded body, or the error the caller can show. */
sealed interface ApiResult<out T> {
    data class Success<T>(val data: T) : ApiResult<T>
    data class Failure(val error: ApiError) : ApiResult<Nothing>
}

/**
 * [code] is the server's machine-readable code (e.g. "INVALID_OTP"), [httpStatus] the response
 * status; [isNetwork] marks failures where the server was never reached.
 */
data class ApiError(
    val message: String,
    val code: String? = null,
    val httpStatus: Int? = null,
    val isNetwork: Boolean = false,
)

/** The server's error body, `{"code": "...", "message": "..."}`. */
@Serializable
private data class ErrorBody(val code: String? = null, val message: String? = null)

private val errorJson = Json { ignoreUnknownKeys = true }

/**
 * Runs [block] and maps what it throws to an [ApiError]: HTTP errors keep their status and the
 * code and message of the error body, I/O errors are network failures, and cancellation is
 * rethrown.
 */
suspend fun <T> apiCall(block: suspend () -> T): ApiResult<T> =
    try {
        ApiResult.Success(block())
    } catch (e: CancellationException) {
        throw e
    } catch (e: HttpException) {
        val body = runCatching {
            e.response()?.errorBody()?.string()?.let { errorJson.decodeFromString<ErrorBody>(it) }
        }.getOrNull()
        ApiResult.Failure(
            ApiError(
                message = body?.message ?: "Request failed (HTTP ${e.code()})",
                code = body?.code,
                httpStatus = e.code(),
            ),
        )
    } catch (e: IOException) {
        ApiResult.Failure(ApiError(message = "No internet connection", isNetwork = true))
    } catch (e: Exception) {
        ApiResult.Failure(ApiError(message = e.message ?: "Something went wrong"))
    }
