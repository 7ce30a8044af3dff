/*
 * Supplies app-wide singletons to the Hilt graph: a fixed AppConfig, one Room database and the API
 * interface built from an injected Retrofit instance, each created once and shared by every
 * injection point.
 */
package com.zalveren.rider.di

import android.content.Context
import androidx.room.Room
import com.zalveren.core.config.AppConfig
import com.zalveren.rider.BuildConfig
import com.zalveren.rider.data.local.RiderDatabase
import com.zalveren.rider.data.remote.RiderApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import retrofit2.Retrofit

/** Singleton providers for the app config, the local database and the API. */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * isDebug follows the build variant's DEBUG flag and baseUrl its API_BASE_URL; the other fields are
     * fixed constants.
     */
    @Provides @Singleton
    fun appConfig() = AppConfig(
        baseUrl = BuildConfig.API_BASE_URL,
        appId = "rider",
        isDebug = BuildConfig.DEBUG,
        supportPhone = "+910000000000",
    )

    @Provides @Singleton
    fun database(@ApplicationContext ctx: Context): RiderDatabase =
        Room.databaseBuilder(ctx, RiderDatabase::class.java, "rider.db").build()

    /** Retrofit-backed API. */
    @Provides @Singleton
    fun api(retrofit: Retrofit): RiderApi = retrofit.create(RiderApi::class.java)
}
