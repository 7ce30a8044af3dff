package com.zalveren.core.config

/**
 * Per-app settings. [baseUrl] is the API root and ends with "/v1/"; [supportPhone] is the number
 * riders are pointed to for help.
 */
data class AppConfig(
    val baseUrl: String,
    val appId: String,
    val isDebug: Boolean,
    val supportPhone: String,
)
