package com.zalveren.core.upload

import android.content.Context
import android.net.Uri
import com.zalveren.core.network.ApiError
import com.zalveren.core.network.ApiResult
import com.zalveren.core.network.CoreApi
import com.zalveren.core.network.PresignRequest
import com.zalveren.core.network.PresignedUpload
import com.zalveren.core.network.apiCall
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.HttpException
import retrofit2.Response

/** What an upload is for; [wire] is the value the presign endpoint expects. */
enum class UploadPurpose(val wire: String) {
    KycDocument("kyc_document"),
}

/**
 * Uploads a local file in two steps: the server presigns an upload URL for it, then the bytes are
 * PUT to that URL. The returned [PresignedUpload.fileKey] names the file in later requests.
 */
@Singleton
class PresignedUploader @Inject constructor(
    @ApplicationContext private val context: Context,
    private val api: CoreApi,
    private val client: OkHttpClient,
) {

    suspend fun upload(uri: Uri, purpose: UploadPurpose): ApiResult<PresignedUpload> {
        val resolver = context.contentResolver
        val bytes = withContext(Dispatchers.IO) {
            try {
                resolver.openInputStream(uri)?.use { it.readBytes() }
            } catch (e: IOException) {
                null
            } catch (e: SecurityException) {
                null
            }
        } ?: return ApiResult.Failure(ApiError("Couldn't read the file"))
        val contentType = resolver.getType(uri) ?: "application/octet-stream"

        val presigned = apiCall { api.presignUpload(PresignRequest(purpose.wire, contentType)) }
        if (presigned !is ApiResult.Success) return presigned

        return apiCall {
            withContext(Dispatchers.IO) {
                val request = Request.Builder()
                    .url(presigned.data.uploadUrl)
                    .put(bytes.toRequestBody(contentType.toMediaType()))
                    .build()
                client.newCall(request).execute().use { response ->
                    // A rejected PUT goes through apiCall's HTTP error handling, like Retrofit's.
                    if (!response.isSuccessful) {
                        val body = response.body?.bytes() ?: ByteArray(0)
                        throw HttpException(
                            Response.error<Any>(body.toResponseBody(response.body?.contentType()), response),
                        )
                    }
                }
            }
            presigned.data
        }
    }
}
