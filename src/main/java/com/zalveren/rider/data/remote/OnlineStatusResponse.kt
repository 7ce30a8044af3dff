/*
 * Decodes the status reply, whose is_online field maps to isOnline.
 */
package com.zalveren.rider.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OnlineStatusResponse(@SerialName("is_online") val isOnline: Boolean)
