package com.zalveren.core.network

import com.zalveren.core.config.AppConfig
import com.zalveren.core.session.SessionStore
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** The shared JSON setup, the HTTP client that signs requests, Retrofit and [CoreApi]. */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /** Unknown keys are skipped; null fields are left out of requests and may be absent in replies. */
    @OptIn(ExperimentalSerializationApi::class)
    @Provides @Singleton
    fun json(): Json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    /** Adds `Authorization: Bearer <access token>` while a session exists. */
    @Provides @Singleton
    fun okHttp(session: SessionStore): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val token = session.current()?.accessToken
            val request = if (token == null) {
                chain.request()
            } else {
                chain.request().newBuilder().header("Authorization", "Bearer $token").build()
            }
            chain.proceed(request)
        }
        .build()

    @Provides @Singleton
    fun retrofit(config: AppConfig, client: OkHttpClient, json: Json): Retrofit = Retrofit.Builder()
        .baseUrl(config.baseUrl)
        .client(client)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()

    @Provides @Singleton
    fun coreApi(retrofit: Retrofit): CoreApi = retrofit.create(CoreApi::class.java)
}
