package com.zalveren.rider.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A location ping held in the local queue until it is sent.
 */
@Entity(tableName = "pending_locations")
data class PendingLocationEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val lat: Double,
    val lng: Double,
    val heading: Double?,
    val speedMps: Double?,
    val accuracyM: Double?,
    val recordedAt: Long,
)
