/*
 * Holds the single rider profile row, whose singleton key defaults to 0, the value every DAO query
 * and update targets.
 */
package com.zalveren.rider.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "rider_profile")
data class RiderProfileEntity(
    @PrimaryKey val singleton: Int = 0,
    val id: String,
    val name: String,
    val vehicleType: String,
    val kycStatus: String,
    val isOnline: Boolean,
    val ratingAvg: Double,
)
